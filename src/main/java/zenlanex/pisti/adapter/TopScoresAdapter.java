/*
 * Binds score items to rows of a list, one row per item, each row with rank, name and score text
 * views. Rows are inflated once and then recycled. A holder keeps the three views in the row's
 * tag. The font and colors are applied only when a row is inflated, so recycled rows keep them and
 * getView rewrites only the text on each call.
 */
package zenlanex.pisti.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import zenlanex.pisti.R;
import zenlanex.pisti.model.ScoreItemGameServices;

public class TopScoresAdapter extends ArrayAdapter<ScoreItemGameServices> {
    private Context context;
    /**
     * Same list passed to the base ArrayAdapter; getView reads it directly by position.
     */
    private ArrayList<ScoreItemGameServices> scoreItemGameServicesList;
    /**
     * Holds the views of the row being bound; it is reassigned on every getView call rather than
     * kept per row.
     */
    private ListItemRow itemRow;
    /**
     * Loaded from assets once per adapter and shared by every inflated row.
     */
    private Typeface typefaceLinuxLibertine_Regular;

    public TopScoresAdapter(Context context, ArrayList<ScoreItemGameServices> scoreItemGameServices) {
        super(context, R.layout.score_list_item, scoreItemGameServices);
        this.scoreItemGameServicesList = scoreItemGameServices;
        this.context = context;
        // Font
        typefaceLinuxLibertine_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/linux_libertine_regular.otf");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            itemRow = new ListItemRow();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row is not attached here; the list view attaches the
            // returned view itself.
            convertView = inflater.inflate(R.layout.score_list_item, null, false);
            itemRow.textViewRank = convertView.findViewById(R.id.textViewRank);
            itemRow.textViewName = convertView.findViewById(R.id.textViewName);
            itemRow.textViewScore = convertView.findViewById(R.id.textViewScore);

            // Set Typeface
            itemRow.textViewRank.setTypeface(typefaceLinuxLibertine_Regular);
            itemRow.textViewName.setTypeface(typefaceLinuxLibertine_Regular);
            itemRow.textViewScore.setTypeface(typefaceLinuxLibertine_Regular);

            // Colors
            itemRow.textViewRank.setTextColor(ContextCompat.getColor(context, R.color.green));
            itemRow.textViewName.setTextColor(ContextCompat.getColor(context, R.color.gray));
            itemRow.textViewScore.setTextColor(ContextCompat.getColor(context, R.color.gray));

            // Storing the holder in the tag lets a recycled row skip the view lookups above on
            // later calls.
            convertView.setTag(itemRow);
        } else {
            itemRow = (ListItemRow) convertView.getTag();
        }

        // A dot item only marks a gap in ranks, so its rank, name and score are not read; a
        // recycled row's name and score are cleared.
        if (!scoreItemGameServicesList.get(position).isDotState()) {
            // Values are joined into strings before being set; for rank 3 the row shows "3. ".
            itemRow.textViewRank.setText("" + scoreItemGameServicesList.get(position).getRank() + ". ");
            itemRow.textViewName.setText("" + scoreItemGameServicesList.get(position).getName());
            itemRow.textViewScore.setText("" + scoreItemGameServicesList.get(position).getScore());
        } else {
            itemRow.textViewRank.setText("...");
            itemRow.textViewName.setText("");
            itemRow.textViewScore.setText("");
        }
        return convertView;
    }

    private class ListItemRow {
        private TextView textViewRank;
        private TextView textViewName;
        private TextView textViewScore;
    }
}
