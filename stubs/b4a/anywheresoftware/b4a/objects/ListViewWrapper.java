// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

/** A list of rows with two lines and a bitmap; a tap raises eventname_itemclick(position, value). */
public class ListViewWrapper extends ViewWrapper<ListView> {
    private final ArrayList<Object[]> items = new ArrayList<>();
    private TwoLinesAndBitmapLayout twoLinesAndBitmap;
    private final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position)[3];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return twoLinesAndBitmap.createRow(parent, items.get(position));
        }
    };

    @Override
    public void innerInitialize(final BA ba, final String eventName) {
        super.innerInitialize(ba, eventName);
        getObject().setAdapter(adapter);
        getObject().setOnItemClickListener((parent, view, position, id) ->
                ba.raiseEvent(getObject(), eventName + "_itemclick", position, adapter.getItem(position)));
        getObject().setOnItemLongClickListener((parent, view, position, id) -> {
            ba.raiseEvent(getObject(), eventName + "_itemlongclick", position, adapter.getItem(position));
            return true;
        });
    }

    public void AddTwoLinesAndBitmap2(CharSequence text1, CharSequence text2, Bitmap bitmap, Object value) {
        items.add(new Object[]{text1, text2, bitmap, value});
        adapter.notifyDataSetChanged();
    }

    public void Clear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    public TwoLinesAndBitmapLayout getTwoLinesAndBitmap() {
        if (twoLinesAndBitmap == null) twoLinesAndBitmap = new TwoLinesAndBitmapLayout(getObject());
        return twoLinesAndBitmap;
    }

    /** How the rows look: the two labels are templates whose height the rows take. */
    public static class TwoLinesAndBitmapLayout {
        public LabelWrapper Label = new LabelWrapper();
        public LabelWrapper SecondLabel = new LabelWrapper();
        private int itemHeight = -2;

        TwoLinesAndBitmapLayout(ListView list) {
            Label.setObject(new TextView(list.getContext()));
            SecondLabel.setObject(new TextView(list.getContext()));
        }

        public void setItemHeight(int height) {
            itemHeight = height;
        }

        View createRow(ViewGroup parent, Object[] item) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setLayoutParams(new AbsListView.LayoutParams(-1, itemHeight));
            ImageView image = new ImageView(parent.getContext());
            image.setImageBitmap((Bitmap) item[2]);
            row.addView(image);
            LinearLayout lines = new LinearLayout(parent.getContext());
            lines.setOrientation(LinearLayout.VERTICAL);
            lines.addView(line(Label, item[0]));
            lines.addView(line(SecondLabel, item[1]));
            row.addView(lines);
            return row;
        }

        private static TextView line(LabelWrapper template, Object text) {
            TextView t = new TextView(template.getObject().getContext());
            t.setText((CharSequence) text);
            ViewGroup.LayoutParams lp = template.getObject().getLayoutParams();
            // Only the height of the template label carries over to each row; this stub does not
            // copy its text color, size or gravity. In B4A, setting those on Label or SecondLabel
            // changes every row.
            t.setLayoutParams(new LinearLayout.LayoutParams(-1, lp == null ? -2 : lp.height));
            return t;
        }
    }
}
