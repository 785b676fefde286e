// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

/** Files in a folder; the folder getDirAssets() stands for the APK assets (read only). */
public class File {

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().toString();
    }

    public static String getDirAssets() {
        return "AssetsDir";
    }

    public static String getDirRootExternal() {
        return Environment.getExternalStorageDirectory().toString();
    }

    private static InputStream open(String dir, String name) throws IOException {
        if (dir.equals(getDirAssets())) return BA.applicationContext.getAssets().open(name);
        return new FileInputStream(new java.io.File(dir, name));
    }

    public static String ReadString(String dir, String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Copy2(open(dir, name), out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void WriteString(String dir, String name, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(new java.io.File(dir, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void Copy(String dir1, String name1, String dir2, String name2) throws IOException {
        Copy2(open(dir1, name1), new FileOutputStream(new java.io.File(dir2, name2)));
    }

    /** Copies everything, then closes both streams. */
    public static void Copy2(InputStream in, OutputStream out) throws IOException {
        // This stub closes the output stream too, unlike B4A, which closes only the input.
        try (in; out) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        }
    }

    public static boolean Exists(String dir, String name) {
        if (!dir.equals(getDirAssets())) return new java.io.File(dir, name).exists();
        try {
            open(dir, name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static InputStreamWrapper OpenInput(String dir, String name) throws IOException {
        InputStreamWrapper w = new InputStreamWrapper();
        w.setObject(open(dir, name));
        return w;
    }

    public static long Size(String dir, String name) {
        return new java.io.File(dir, name).length();
    }

    public static boolean Delete(String dir, String name) {
        return new java.io.File(dir, name).delete();
    }

    /** Writes the map as a java.util.Properties file. */
    public static void WriteMap(String dir, String name, Map map) throws IOException {
        Properties p = new Properties();
        for (Object k : map.getObject().keySet()) p.setProperty(String.valueOf(k), String.valueOf(map.Get(k)));
        try (OutputStream out = new FileOutputStream(new java.io.File(dir, name))) {
            p.store(out, null);
        }
    }

    /** Puts the keys of a Properties file into map (initializing it if needed) and returns it. */
    public static Map ReadMap2(String dir, String name, Map map) throws IOException {
        Properties p = new Properties();
        try (InputStream in = open(dir, name)) {
            p.load(in);
        }
        if (!map.IsInitialized()) map.Initialize();
        for (String k : p.stringPropertyNames()) map.Put(k, p.getProperty(k));
        return map;
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {

        public void InitializeToBytesArray(int startSize) {
            setObject(new ByteArrayOutputStream(startSize));
        }

        public byte[] ToBytesArray() {
            return ((ByteArrayOutputStream) getObject()).toByteArray();
        }
    }

    /** Reads text in a given charset (Java names, "UTF8" included). */
    public static class TextReaderWrapper extends AbsObjectWrapper<BufferedReader> {

        public void Initialize2(InputStream in, String charset) throws IOException {
            setObject(new BufferedReader(new InputStreamReader(in, charset)));
        }

        public String ReadAll() throws IOException {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[8192];
            for (int n; (n = getObject().read(buf)) != -1; ) sb.append(buf, 0, n);
            return sb.toString();
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }
}
