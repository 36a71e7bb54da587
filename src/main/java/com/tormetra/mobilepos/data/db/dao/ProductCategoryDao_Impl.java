/*
 * Runs the ProductCategoryDao queries and the bulk insert against one RoomDatabase. The reads
 * acquire and bind a pooled statement, then either wrap it in listFlow, which reruns when the
 * table changes, or run it once in getById. insertAll pushes the whole list through the reusable
 * insertionAdapter inside one transaction. Its commit changes product_categories, and that change
 * makes open list flows emit again.
 */
package com.tormetra.mobilepos.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tormetra.mobilepos.data.db.entities.ProductCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room-backed access to the product_categories table, filled by sync.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductCategoryDao_Impl implements ProductCategoryDao {
  private final RoomDatabase db;

  // Built once per DAO and reused by every insertAll call.
  private final EntityInsertionAdapter<ProductCategory> insertionAdapter;

  public ProductCategoryDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<ProductCategory>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // REPLACE lets a later sync overwrite a category already stored under the same id.
        return "INSERT OR REPLACE INTO `product_categories` (`category_id`,`name`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final ProductCategory entity) {
        // Positions follow the column list in createQuery: 1 is category_id and 2 is name. Both
        // are non-null in ProductCategory, so no null branch is needed.
        statement.bindString(1, entity.getCategory_id());
        statement.bindString(2, entity.getName());
      }
    };
  }

  @Override
  public Object insertAll(final List<ProductCategory> categories,
      final Continuation<? super Unit> $completion) {
    // The true flag runs the callable on Room's transaction dispatcher.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // If any insert throws, endTransaction runs without setTransactionSuccessful and none of
          // the list is kept. An empty list commits with no change.
          insertionAdapter.insert(categories);
          db.setTransactionSuccessful();
          // Unit.INSTANCE is the value a Unit-returning suspend function resumes with.
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<ProductCategory>> getAllCategories() {
    final String _sql = "SELECT * FROM product_categories ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return listFlow(_statement);
  }

  @Override
  public Flow<List<ProductCategory>> searchByName(final String query) {
    // The query is plain text; the SQL wraps it in wildcards, so it matches anywhere in the name.
    final String _sql = "SELECT * FROM product_categories WHERE name LIKE '%' || ? || '%' ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With query "bev" the pattern is %bev%, so "Beverages" matches, because SQLite LIKE ignores
    // ASCII case.
    _statement.bindString(_argIndex, query);
    return listFlow(_statement);
  }

  @Override
  public Object getById(final String categoryId,
      final Continuation<? super ProductCategory> $completion) {
    final String _sql = "SELECT * FROM product_categories WHERE category_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, categoryId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<ProductCategory>() {
      @Override
      @Nullable
      public ProductCategory call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final ProductCategory _result;
          // category_id is the key, so moveToFirst sees one row or none, and none gives null.
          if (_cursor.moveToFirst()) {
            _result = entityCursorConverter(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // This statement serves one run, so it returns to the pool with the cursor even if
          // reading throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Both list queries share this flow, which reruns whenever product_categories changes.
  private Flow<List<ProductCategory>> listFlow(final RoomSQLiteQuery _statement) {
    return CoroutinesRoom.createFlow(db, false, new String[]{"product_categories"}, new Callable<List<ProductCategory>>() {
      @Override
      @NonNull
      public List<ProductCategory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // The cursor starts before the first row, so moveToNext reads each row in name order. An
          // empty table gives an empty list, not null.
          final List<ProductCategory> _result = new ArrayList<ProductCategory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(entityCursorConverter(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The flow may rerun call for as long as it is collected, so the bound statement is
        // released only when this callable is garbage collected.
        _statement.release();
      }
    });
  }

  @NonNull
  private ProductCategory entityCursorConverter(@NonNull final Cursor cursor) {
    // Columns are found by name, and a missing one throws. The argument order must match
    // ProductCategory's constructor.
    return new ProductCategory(
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "category_id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")));
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
