package com.norbera.common;

import com.norbera.common.Data.UserProfileItem;

import java.util.ArrayList;

/**
 * Static helpers over the user's profile.
 */
public class UserProfileHelper {
    private UserProfileHelper() {}

    // Counts one more view of the row: the profile's "viewed" item holds the count
    public static void incrementViewed(UserProfile profile, String perm, String table, String id) {
        UserProfileItem item = profile.GetItem(table, "viewed", id);
        int count = 0;
        if (item != null) {
            try {
                count = Integer.parseInt(item.GetVal());
            } catch (NumberFormatException e) {
                count = 0;
            }
        }
        profile.Add(perm, table, "viewed", id, String.valueOf(count + 1));
    }

    public static boolean SessionIdInSchedule(String sessionId) {
        ArrayList<String> ids = new ArrayList<>();
        App.data().getUserProfile().GetFieldArrayFromType("agenda", "schedule", ids);
        return ids.contains(sessionId);
    }
}
