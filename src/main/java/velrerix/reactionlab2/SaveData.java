package velrerix.reactionlab2;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Arrays;
import velrerix.app.ui.BaseGameActivity;

/**
 * The game's stored progress, shared through static fields: BoardView fills them and calls save(),
 * and at start calls load() and reads them back. values holds each reaction's progress from index
 * 0 and fixed slots at 249 to 253; lastDate is the last date seen, dailyCount today's upload count,
 * playerName the player name, entries the daily report records and boards the 100 saved board
 * strings.
 * <p>
 * Storage: the app's private SharedPreferences file "savedata" (through
 * BaseGameActivity.activityContext), one key per item: ints "value0" to "value253" and "number",
 * strings "name", "label", "board0" to "board99" and "entry0" to "entry99". A missing or empty
 * string loads as the literal "", never null, because BoardView compares board and entry strings
 * with "" by reference.
 */
class SaveData {
    static int[] values = new int[254];
    static String lastDate = "";
    static int dailyCount = 0;
    static String playerName = "";
    static String[] boards = new String[100];
    static String[] entries = new String[100];

    static {
        Arrays.fill(boards, "");
        Arrays.fill(entries, "");
    }

    static void load() {
        SharedPreferences prefs = BaseGameActivity.activityContext.getSharedPreferences("savedata", Context.MODE_PRIVATE);
        for (int i = 0; i < values.length; i++) {
            values[i] = prefs.getInt("value" + i, 0);
        }
        lastDate = prefs.getString("name", "");
        dailyCount = prefs.getInt("number", 0);
        playerName = prefs.getString("label", "");
        for (int i = 0; i < boards.length; i++) {
            String board = prefs.getString("board" + i, "");
            boards[i] = board.isEmpty() ? "" : board;
            String entry = prefs.getString("entry" + i, "");
            entries[i] = entry.isEmpty() ? "" : entry;
        }
    }

    static void save() {
        SharedPreferences.Editor editor = BaseGameActivity.activityContext.getSharedPreferences("savedata", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < values.length; i++) {
            editor.putInt("value" + i, values[i]);
        }
        // A null string removes its key, so it loads as "".
        editor.putString("name", lastDate);
        editor.putInt("number", dailyCount);
        editor.putString("label", playerName);
        for (int i = 0; i < boards.length; i++) {
            editor.putString("board" + i, boards[i]);
            editor.putString("entry" + i, entries[i]);
        }
        // commit, not apply: the write is finished before the game goes on or the app leaves.
        editor.commit();
    }
}
