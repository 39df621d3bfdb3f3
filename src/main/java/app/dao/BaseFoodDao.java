/*
 * Abstract BaseDao base whose static helper returns an immutable empty list.
 */
package app.dao;

import java.util.Collections;
import java.util.List;

public abstract class BaseFoodDao implements BaseDao {
   public static List emptyList() {
      return Collections.emptyList();
   }
}
