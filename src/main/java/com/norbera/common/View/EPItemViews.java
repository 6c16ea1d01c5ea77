package com.norbera.common.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbera.common.Data.AgendaData;
import com.norbera.common.Data.SpeakerData;
import com.norbera.common.Data.TableData;
import com.norbera.common.Utils.EPUtility;

/**
 * The row views of the lists, one kind per TYPE.
 */
public class EPItemViews {
    public enum TYPE { OTHER, SESSION, SPEAKER }

    private EPItemViews() {}

    // A title line and, below it, a line of details
    public static View GetView(Context ctx, TYPE type, TableData data) {
        String details = "";
        if (type == TYPE.SESSION) {
            AgendaData session = (AgendaData) data;
            details = session.GetStart().substring(11, 16) + " - " + session.GetStop().substring(11, 16)
                    + (session.GetLocation().isEmpty() ? "" : "   " + session.GetLocation());
        }
        if (type == TYPE.SPEAKER) {
            SpeakerData speaker = (SpeakerData) data;
            details = speaker.GetJobTitle() + ", " + speaker.GetCompany();
        }
        return TwoLines(ctx, data.GetTitle(), details);
    }

    static View TwoLines(Context ctx, String title, String details) {
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(EPUtility.DP(12), EPUtility.DP(8), EPUtility.DP(12), EPUtility.DP(8));
        TextView titleView = new TextView(ctx);
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        row.addView(titleView);
        if (!details.isEmpty()) {
            TextView detailsView = new TextView(ctx);
            detailsView.setText(details);
            detailsView.setTextColor(Color.DKGRAY);
            row.addView(detailsView);
        }
        return row;
    }
}
