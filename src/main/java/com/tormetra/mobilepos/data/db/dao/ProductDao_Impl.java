/*
 * Runs the ProductDao queries and the bulk insert against one RoomDatabase. The three list queries
 * build and bind a statement and share listFlow. The two single-row lookups share first, which
 * runs once and reads at most one row. Both paths turn rows into Product through
 * entityCursorConverter. insertAll writes through the reusable insertionAdapter, and its commits
 * to products make open list flows rerun.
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

import com.tormetra.mobilepos.data.db.entities.Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room-backed access to the products table, filled by sync and read by the product screens.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductDao_Impl implements ProductDao {
  private final RoomDatabase db;

  // Built once per DAO and reused by every insertAll. It holds the insert SQL and the binding of
  // each Product.
  private final EntityInsertionAdapter<Product> insertionAdapter;

  public ProductDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<Product>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // REPLACE lets a later sync overwrite a product already stored under the same id.
        return "INSERT OR REPLACE INTO `products` (`product_id`,`name`,`price`,`barcode`,`category_id`,`tax_rates`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final Product entity) {
        // Positions 1 to 6 match the column list above: product_id, name, price, barcode,
        // category_id, tax_rates.
        statement.bindString(1, entity.getProduct_id());
        statement.bindString(2, entity.getName());
        statement.bindDouble(3, entity.getPrice());
        // The three optional columns need an explicit bindNull. A product without a barcode stores
        // NULL at position 4, and findByBarcode's = comparison can never match that.
        if (entity.getBarcode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getBarcode());
        }
        if (entity.getCategory_id() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCategory_id());
        }
        if (entity.getTax_rates() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getTax_rates());
        }
      }
    };
  }

  @Override
  public Object insertAll(final List<Product> products, final Continuation<? super Unit> $completion) {
    // One transaction for the whole list: either every product is stored or none is.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // endTransaction sits in finally, so it runs even when insert throws. It commits only if
        // setTransactionSuccessful was reached.
        db.beginTransaction();
        try {
          // An empty list inserts nothing, and the transaction commits unchanged.
          insertionAdapter.insert(products);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<Product>> getAllProducts() {
    final String _sql = "SELECT * FROM products ORDER BY name";
    // There are zero placeholders. listFlow keeps this pooled statement until its callable is
    // collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return listFlow(_statement);
  }

  @Override
  public Flow<List<Product>> searchByName(final String query) {
    // The caller passes the pattern, wildcards included.
    final String _sql = "SELECT * FROM products WHERE name LIKE ? ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The pattern is bound as given. "%cola%" matches "Coca-Cola" in any ASCII case, while "cola"
    // matches only a name equal to it.
    _statement.bindString(_argIndex, query);
    return listFlow(_statement);
  }

  @Override
  public Flow<List<Product>> getByCategory(final String categoryId) {
    final String _sql = "SELECT * FROM products WHERE category_id = ? ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A NULL category_id never equals a bound id, so products without a category appear in no
    // category list.
    _statement.bindString(_argIndex, categoryId);
    return listFlow(_statement);
  }

  @Override
  public Object findByBarcode(final String barcode, final Continuation<? super Product> $completion) {
    final String _sql = "SELECT * FROM products WHERE barcode = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, barcode);
    return first(_statement, $completion);
  }

  @Override
  public Object getById(final String productId, final Continuation<? super Product> $completion) {
    final String _sql = "SELECT * FROM products WHERE product_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, productId);
    return first(_statement, $completion);
  }

  // The three list queries differ only in their SQL, so they share one flow. It reruns whenever
  // the products table changes, and the statement is released only when the callable is collected.
  private Flow<List<Product>> listFlow(final RoomSQLiteQuery _statement) {
    return CoroutinesRoom.createFlow(db, false, new String[]{"products"}, new Callable<List<Product>>() {
      @Override
      @NonNull
      public List<Product> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // getCount sizes the list. moveToNext starts before the first row, so an empty result
          // gives an empty list.
          final List<Product> _result = new ArrayList<Product>(_cursor.getCount());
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
        _statement.release();
      }
    });
  }

  // Shared by findByBarcode and getById. It runs the bound statement once outside a transaction
  // and resumes $completion with the Product or null.
  private Object first(final RoomSQLiteQuery _statement, final Continuation<? super Product> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Product>() {
      @Override
      @Nullable
      public Product call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Product _result;
          // Only the first row is read. An empty cursor gives a null result.
          if (_cursor.moveToFirst()) {
            _result = entityCursorConverter(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor and the statement are both freed after the single run, also when conversion
          // throws, since this statement is not reused.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reads the row under the cursor. Columns are found by name, and a missing one throws instead of
  // yielding wrong values.
  @NonNull
  private Product entityCursorConverter(@NonNull final Cursor cursor) {
    // The indexes of the nullable columns are kept because each is read twice, first by isNull and
    // then by getString. A NULL column becomes a null field.
    final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(cursor, "barcode");
    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
    final int _cursorIndexOfTaxRates = CursorUtil.getColumnIndexOrThrow(cursor, "tax_rates");
    // The argument order must match Product's constructor: id, name, price, barcode, category_id,
    // tax_rates.
    return new Product(
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "product_id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")),
        cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, "price")),
        cursor.isNull(_cursorIndexOfBarcode) ? null : cursor.getString(_cursorIndexOfBarcode),
        cursor.isNull(_cursorIndexOfCategoryId) ? null : cursor.getString(_cursorIndexOfCategoryId),
        cursor.isNull(_cursorIndexOfTaxRates) ? null : cursor.getString(_cursorIndexOfTaxRates));
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
