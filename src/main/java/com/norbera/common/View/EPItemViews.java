/*
 * Builds the row views of the lists. GetView picks a case by the row TYPE, casts the TableData to
 * the matching data class, and passes a title and a detail line to TwoLines, which stacks the
 * lines that are not empty in a vertical LinearLayout. Banner is a TwoLines row with the defines'
 * banner colour, and Comment shows a MessageInfo the same way. times and time cut the clock part
 * out of the stored date-time strings, and a null row falls to an empty View before any cast.
 */
package com.norbera.common.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbera.common.App;
import com.norbera.common.Data.AgendaData;
import com.norbera.common.Data.MediaData;
import com.norbera.common.Data.SpeakerData;
import com.norbera.common.Data.TableData;
import com.norbera.common.MessageInfo;
import com.norbera.common.Utils.EPUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The row views of the lists, one kind per TYPE.
 */
public class EPItemViews {
    /**
     * GetView has no case for OTHER, SESSION_DETAIL_HANDOUT, DETAIL_AD or DETAIL_COMMENT, so these
     * four reach its default branch.
     */
    public enum TYPE {
        OTHER, SESSION, SPEAKER, EXHIBITOR, MEDIA, SESSION_PARENT, SESSION_BANNER_SUBSESSION, SESSION_BANNER_TRACK,
        SESSION_DETAIL_TITLE, SESSION_DETAIL_TIME_LOC, SESSION_DETAIL_HANDOUT, SESSION_DETAIL_DESCRIPTION,
        DETAIL_AD, DETAIL_COMMENT
    }

    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private EPItemViews() {}

    // The row type of a media row: OTHER for the empty extra row
    public static TYPE getViewEnum(String table, String id, MediaData media) {
        // table and id are not read: only whether media is null decides the type.
        return media == null ? TYPE.OTHER : TYPE.MEDIA;
    }

    /**
     * The " - " goes in only when both ends are there: "09:00" and "10:00" give "09:00 - 10:00",
     * while "09:00" and "" give just "09:00".
     */
    private static String times(AgendaData session) {
        String start = time(session.GetStart());
        String stop = time(session.GetStop());
        return start + (start.isEmpty() || stop.isEmpty() ? "" : " - ") + stop;
    }

    // The HH:mm of a "yyyy-MM-dd HH:mm:ss" date-time, or "" when it has none
    private static String time(String dateTime) {
        // Characters 11 to 15 come after the date and its space; a string shorter than 16 gives ""
        // instead of making substring throw.
        return dateTime == null || dateTime.length() < 16 ? "" : dateTime.substring(11, 16);
    }

    // A title line and, below it, a line of details; types with nothing to show, and a row that is
    // not there (null), give an empty view
    public static View GetView(Context ctx, TYPE type, TableData data) {
        // A null row is mapped to OTHER here, so none of the cases below dereferences or casts
        // null.
        switch (data == null ? TYPE.OTHER : type) {
            case SESSION:
            case SESSION_PARENT:
                // The caller must pair the session types with AgendaData rows; another class
                // throws ClassCastException on this cast.
                AgendaData session = (AgendaData) data;
                // The location follows the times after three spaces, and only when it is not
                // empty.
                return TwoLines(ctx, session.GetTitle(), times(session) + (TextUtils.isEmpty(session.GetLocation()) ? "" : "   " + session.GetLocation()));
            case SPEAKER:
                SpeakerData speaker = (SpeakerData) data;
                // the job title and the company that are there
                List<String> parts = new ArrayList<>(Arrays.asList(speaker.GetJobTitle(), speaker.GetCompany()));
                // removeIf drops both null and empty parts, so a speaker with only a company shows
                // "Initech" with no stray comma.
                parts.removeIf(TextUtils::isEmpty);
                return TwoLines(ctx, speaker.GetName(), TextUtils.join(", ", parts));
            case EXHIBITOR:
                return TwoLines(ctx, data.GetTitle(), data.GetDesc());
            case MEDIA:
                // For a media row, the second line is the media type.
                return TwoLines(ctx, data.GetTitle(), ((MediaData) data).GetType());
            case SESSION_DETAIL_TITLE:
                return TwoLines(ctx, data.GetTitle(), "");
            case SESSION_DETAIL_TIME_LOC:
                AgendaData detail = (AgendaData) data;
                // The title line is the date followed by the time span, and the location becomes
                // the second line.
                return TwoLines(ctx, detail.GetDate() + "   " + times(detail), detail.GetLocation());
            case SESSION_DETAIL_DESCRIPTION:
                return TwoLines(ctx, "", data.GetDesc());
            case SESSION_BANNER_SUBSESSION:
                // the parent session of a sub-session
                AgendaData parent = new AgendaData();
                // GetTableData fills the new AgendaData with the agenda row whose id is the
                // sub-session's parent id; the banner then shows that parent's title.
                App.data().getTable("agenda").GetTableData(((AgendaData) data).GetParentId(), parent);
                return Banner(ctx, parent.GetTitle());
            case SESSION_BANNER_TRACK:
                // The track banner shows the session number as its text.
                return Banner(ctx, ((AgendaData) data).GetSessionNum());
            default:
                return new View(ctx);
        }
    }

    // The newest comment: its text and its writer
    public static View Comment(Context ctx, MessageInfo comment) {
        // The comment text takes the bold title line, and its writer takes the grey detail line.
        return TwoLines(ctx, comment.GetMsg(), comment.GetName());
    }

    private static View Banner(Context ctx, String text) {
        View banner = TwoLines(ctx, text, "");
        // The colour comes from the loaded event defines, so it is only available once App.data()
        // has its defines.
        banner.setBackgroundColor(App.data().defines().BANNER_COLOR);
        return banner;
    }

    /**
     * A row whose title and details are both null or empty keeps only its padding. Padding is 12
     * dp on the sides and 8 dp at the top and bottom, converted by EPUtility.DP.
     */
    static View TwoLines(Context ctx, String title, String details) {
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(EPUtility.DP(12), EPUtility.DP(8), EPUtility.DP(12), EPUtility.DP(8));
        String[] lines = {title, details};
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null && !lines[i].isEmpty()) {
                TextView text = new TextView(ctx);
                text.setText(lines[i]);
                // Index 0 is the title, shown black, bold and at size 16; index 1 holds the
                // details, shown dark grey.
                text.setTextColor(i == 0 ? Color.BLACK : Color.DKGRAY);
                if (i == 0) {
                    text.setTextSize(16);
                    text.setTypeface(Typeface.DEFAULT_BOLD);
                }
                row.addView(text);
            }
        }
        return row;
    }
}
