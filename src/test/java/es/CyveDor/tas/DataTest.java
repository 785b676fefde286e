/*
 * Tests the SQLite wrapper conn and the jsonfile store after a launch of main has opened the
 * shared connection. The conn test checks the seeded preferences row, inserts from a map and from
 * JSON text, then updates and deletes, and checks that quotes in values and in column names
 * survive each step. The jsonfile test checks a round trip of nested values and that a write
 * replaces the whole file. It also checks that a missing file or a top-level array makes _readjson
 * throw.
 */
package es.CyveDor.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import apphost.AppHost;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    @Before
    public void setUp() throws Exception {
        new AppHost().launch(main.class);
    }

    private static Map map(Object... kv) {
        Map m = new Map();
        m.Initialize();
        // Takes alternating keys and values: map("a", 1, "b", 2) puts a=1 and b=2. An odd count
        // throws on the last key.
        for (int i = 0; i < kv.length; i += 2) m.Put(kv[i], kv[i + 1]);
        return m;
    }

    private static String rows(conn c, String table, String filter) throws Exception {
        // Compares whole result lists as text, so both column order and row order matter.
        return c._selectrows(table, filter).getObject().toString();
    }

    @Test
    public void connSelectsInsertsUpdatesAndDeletes() throws Exception {
        conn c = AppState._connection;
        assertEquals("[{voiceAssist=1, voiceRecognition=1, languageCode=en_GB}]", rows(c, "preferences", ""));
        c._insert("messages", map("from", "Ann", "msg", "it's late", "type", "chat", "bookingId", 5));
        c._insertparsed("messages", "{\"from\":\"Bob\",\"msg\":\"ok\",\"type\":\"chat\",\"bookingId\":\"6\"}");
        // The filter carries its own leading space and WHERE, like the other filters passed in
        // this test.
        c._update("messages", map("msg", "O'Brien \"here\""), " WHERE bookingId = '6'");
        assertEquals("[{from=Ann, msg=it's late, type=chat, bookingId=5}, {from=Bob, msg=O'Brien \"here\", type=chat, bookingId=6}]",
                rows(c, "messages", " ORDER BY bookingId"));
        c._delete("messages", "WHERE \"from\" = 'Ann'");
        assertEquals("[{from=Bob, msg=O'Brien \"here\", type=chat, bookingId=6}]", rows(c, "messages", ""));
        // Column names holding a double quote and a single quote check that _insert and _update
        // quote identifiers, not only values.
        c._database.ExecNonQuery("CREATE TABLE q (\"a\"\"b\" TEXT, \"c'd\" TEXT)");
        c._insert("q", map("a\"b", "1", "c'd", "it's"));
        c._update("q", map("a\"b", "2"), "");
        assertEquals("[{a\"b=2, c'd=it's}]", rows(c, "q", ""));
    }

    @Test
    public void jsonFileWritesAndReadsOneMap() throws Exception {
        jsonfile f = new jsonfile();
        f._initialize(main.processBA, "t.json");
        Map m = map("name", "Ann", "n", 7, "l", Arrays.asList(1, 2), "o", map("k", "v").getObject());
        f._writejson(m);
        assertEquals(m.getObject(), f._readjson().getObject());
        f._writejson(map("name", "Bob"));
        assertEquals("{name=Bob}", f._readjson().getObject().toString());
        jsonfile g = new jsonfile();
        g._initialize(main.processBA, "none.json");
        assertThrows(Exception.class, g::_readjson);
        File.WriteString(File.getDirInternal(), "none.json", "[1]");
        assertThrows(Exception.class, g::_readjson);
    }
}
