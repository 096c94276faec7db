/*
 * Stores an integer list as a JSON string, for example [1, 3, 5] becomes "[1,3,5]". The type token
 * makes Gson read the elements back as Integers rather than Doubles.
 */
package at.mdroid.reminder.database;

import com.google.gson.Gson;

import java.util.List;

public final class IntListConverter {
   public final String fromList(List list) {
      return new Gson().toJson(list);
   }

   public final List toList(String string) {
      return new Gson().fromJson(string, new IntListTypeToken().getType());
   }
}
