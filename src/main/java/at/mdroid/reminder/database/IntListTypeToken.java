/*
 * Captures the generic list type at runtime so Gson can deserialize integer lists.
 */
package at.mdroid.reminder.database;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class IntListTypeToken extends TypeToken<List<? extends Integer>> {
   IntListTypeToken() {
   }
}
