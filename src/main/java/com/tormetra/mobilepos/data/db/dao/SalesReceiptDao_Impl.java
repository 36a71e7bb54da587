/*
 * Stores and reads sales receipts in the local SQLite table `sales_receipts` through Room. Each
 * suspend method of SalesReceiptDao hands its work to CoroutinesRoom, so the caller suspends
 * instead of blocking. The constructor builds three reusable write statements: an insert that
 * replaces any conflicting row, a full-row update keyed on sales_receipt_id, and a narrow update
 * that clears the pending flag and records a sync time. Every read maps the same fourteen columns
 * into a SalesReceipt in one fixed order, checking nullable columns first. getAllReceipts returns
 * a Flow that re-queries whenever Room sees the table change; the other reads run once.
 */
package com.tormetra.mobilepos.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tormetra.mobilepos.data.db.entities.SalesReceipt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SalesReceiptDao_Impl implements SalesReceiptDao {
  // Database that every statement and query runs against. It also supplies the transactions and
  // the table-change tracking the Flow in getAllReceipts relies on.
  private final RoomDatabase db;

  // Reusable insert statement, compiled once. Its bind fills 14 placeholders from one SalesReceipt
  // in the column order of createQuery.
  private final EntityInsertionAdapter<SalesReceipt> insertionAdapter;

  // Reusable full-row update. It needs a 15th placeholder for the WHERE key on top of the 14 SET
  // values.
  private final EntityDeletionOrUpdateAdapter<SalesReceipt> updateAdapter;

  // Shared statement behind markSynced. Each caller must acquire it, bind it and release it, so
  // two callers never share bound arguments.
  private final SharedSQLiteStatement markSyncedStatement;

  public SalesReceiptDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<SalesReceipt>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, SQLite deletes any existing row that breaks a unique or primary key
        // constraint and then inserts this one. So inserting a receipt again overwrites it instead
        // of failing.
        return "INSERT OR REPLACE INTO `sales_receipts` (`sales_receipt_id`,`org_id`,`user_id`,`customer_id`,`total_amount`,`subtotal`,`tax_amount`,`line_items`,`payments`,`taxcore_data`,`pendingSync`,`created_at`,`synced_at`,`isDeleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final SalesReceipt entity) {
        // Placeholders are 1-based and must follow the column list in createQuery exactly. Moving
        // a column there means renumbering every bind below.
        statement.bindString(1, entity.getSales_receipt_id());
        statement.bindString(2, entity.getOrg_id());
        statement.bindString(3, entity.getUser_id());
        // customer_id may be null. Android's bindString rejects null, so the null case is bound
        // explicitly with bindNull.
        if (entity.getCustomer_id() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCustomer_id());
        }
        // The three amounts are bound as doubles and come back through getDouble in the reads.
        statement.bindDouble(5, entity.getTotal_amount());
        statement.bindDouble(6, entity.getSubtotal());
        statement.bindDouble(7, entity.getTax_amount());
        statement.bindString(8, entity.getLine_items());
        statement.bindString(9, entity.getPayments());
        if (entity.getTaxcore_data() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getTaxcore_data());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The pending queries
        // below filter on pendingSync = 1 and therefore depend on this encoding.
        _tmp = entity.getPendingSync() ? 1 : 0;
        statement.bindLong(11, _tmp);
        statement.bindLong(12, entity.getCreated_at());
        // synced_at is a boxed Long. Null is stored as SQL NULL rather than as 0, and the reads
        // turn it back into null.
        if (entity.getSynced_at() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getSynced_at());
        }
        final int _tmp_1;
        // isDeleted uses the same 1/0 encoding; every list query filters on isDeleted = 0.
        _tmp_1 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<SalesReceipt>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation cancel this statement and throw. That exception
        // then ends update's transaction without marking it successful.
        return "UPDATE OR ABORT `sales_receipts` SET `sales_receipt_id` = ?,`org_id` = ?,`user_id` = ?,`customer_id` = ?,`total_amount` = ?,`subtotal` = ?,`tax_amount` = ?,`line_items` = ?,`payments` = ?,`taxcore_data` = ?,`pendingSync` = ?,`created_at` = ?,`synced_at` = ?,`isDeleted` = ? WHERE `sales_receipt_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final SalesReceipt entity) {
        statement.bindString(1, entity.getSales_receipt_id());
        statement.bindString(2, entity.getOrg_id());
        statement.bindString(3, entity.getUser_id());
        if (entity.getCustomer_id() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCustomer_id());
        }
        statement.bindDouble(5, entity.getTotal_amount());
        statement.bindDouble(6, entity.getSubtotal());
        statement.bindDouble(7, entity.getTax_amount());
        statement.bindString(8, entity.getLine_items());
        statement.bindString(9, entity.getPayments());
        if (entity.getTaxcore_data() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getTaxcore_data());
        }
        final int _tmp;
        _tmp = entity.getPendingSync() ? 1 : 0;
        statement.bindLong(11, _tmp);
        statement.bindLong(12, entity.getCreated_at());
        if (entity.getSynced_at() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getSynced_at());
        }
        final int _tmp_1;
        _tmp_1 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        // The WHERE key is bound from the same id as placeholder 1, so an update always rewrites
        // the row with that id and never changes its key.
        statement.bindString(15, entity.getSales_receipt_id());
      }
    };
    this.markSyncedStatement = new SharedSQLiteStatement(db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholder 1 is synced_at and placeholder 2 is the id. Setting pendingSync to 0 removes
        // the receipt from getPendingSync and getPendingSyncCount. An unknown id updates no rows
        // and raises no error.
        final String _query = "UPDATE sales_receipts SET pendingSync = 0, synced_at = ? WHERE sales_receipt_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final SalesReceipt receipt, final Continuation<? super Unit> $completion) {
    // The true argument asks Room to treat this as a write transaction and run it where such work
    // is scheduled.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // endTransaction rolls back unless setTransactionSuccessful ran first. If insert throws,
        // the table is left as it was and the exception reaches the caller.
        db.beginTransaction();
        try {
          insertionAdapter.insert(receipt);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final SalesReceipt receipt, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handle returns the number of rows changed, and that number is ignored here. A receipt
          // whose id is not in the table is silently skipped.
          updateAdapter.handle(receipt);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object markSynced(final String receiptId, final long syncedAt,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Acquire comes before binding, and the outer finally releases the statement even when
        // executeUpdateDelete throws, so the shared statement is never left checked out.
        final SupportSQLiteStatement _stmt = markSyncedStatement.acquire();
        int _argIndex = 1;
        // Arguments are bound in placeholder order: with syncedAt = 5000 and receiptId = "r1", the
        // query runs as synced_at = 5000 WHERE sales_receipt_id = 'r1'.
        _stmt.bindLong(_argIndex, syncedAt);
        _argIndex = 2;
        _stmt.bindString(_argIndex, receiptId);
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          markSyncedStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<SalesReceipt>> getAllReceipts() {
    // Soft-deleted rows are excluded and the newest created_at comes first. The result is capped,
    // so with 150 live receipts only the 100 newest are emitted.
    final String _sql = "SELECT * FROM sales_receipts WHERE isDeleted = 0 ORDER BY created_at DESC LIMIT 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells Room which table to watch. Each write to sales_receipts through
    // this database re-runs call and emits a fresh list; false means no transaction wraps the
    // read.
    return CoroutinesRoom.createFlow(db, false, new String[]{"sales_receipts"}, new Callable<List<SalesReceipt>>() {
      @Override
      @NonNull
      public List<SalesReceipt> call() throws Exception {
        // The same query object is run again on every emission, so it is closed per cursor but not
        // released here.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run. A missing column throws instead of
          // reading the wrong slot.
          final int _cursorIndexOfSalesReceiptId = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_receipt_id");
          final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "org_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
          final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
          final int _cursorIndexOfTaxAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_amount");
          final int _cursorIndexOfLineItems = CursorUtil.getColumnIndexOrThrow(_cursor, "line_items");
          final int _cursorIndexOfPayments = CursorUtil.getColumnIndexOrThrow(_cursor, "payments");
          final int _cursorIndexOfTaxcoreData = CursorUtil.getColumnIndexOrThrow(_cursor, "taxcore_data");
          final int _cursorIndexOfPendingSync = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingSync");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          // The list is sized to the row count up front, so adding rows does not resize it.
          final List<SalesReceipt> _result = new ArrayList<SalesReceipt>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SalesReceipt _item;
            final String _tmpSales_receipt_id;
            _tmpSales_receipt_id = _cursor.getString(_cursorIndexOfSalesReceiptId);
            final String _tmpOrg_id;
            _tmpOrg_id = _cursor.getString(_cursorIndexOfOrgId);
            final String _tmpUser_id;
            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpCustomer_id;
            // Nullable columns are checked with isNull first, because getLong would return 0 for
            // NULL and look the same as a real zero.
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmpCustomer_id = null;
            } else {
              _tmpCustomer_id = _cursor.getString(_cursorIndexOfCustomerId);
            }
            final double _tmpTotal_amount;
            _tmpTotal_amount = _cursor.getDouble(_cursorIndexOfTotalAmount);
            final double _tmpSubtotal;
            _tmpSubtotal = _cursor.getDouble(_cursorIndexOfSubtotal);
            final double _tmpTax_amount;
            _tmpTax_amount = _cursor.getDouble(_cursorIndexOfTaxAmount);
            final String _tmpLine_items;
            _tmpLine_items = _cursor.getString(_cursorIndexOfLineItems);
            final String _tmpPayments;
            _tmpPayments = _cursor.getString(_cursorIndexOfPayments);
            final String _tmpTaxcore_data;
            if (_cursor.isNull(_cursorIndexOfTaxcoreData)) {
              _tmpTaxcore_data = null;
            } else {
              _tmpTaxcore_data = _cursor.getString(_cursorIndexOfTaxcoreData);
            }
            final boolean _tmpPendingSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPendingSync);
            // Any nonzero value reads as true, matching the 1/0 encoding used in bind.
            _tmpPendingSync = _tmp != 0;
            final long _tmpCreated_at;
            _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
            final Long _tmpSynced_at;
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
              _tmpSynced_at = null;
            } else {
              _tmpSynced_at = _cursor.getLong(_cursorIndexOfSyncedAt);
            }
            final boolean _tmpIsDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_1 != 0;
            // Arguments follow the SalesReceipt constructor order, which must stay in step with
            // the entity.
            _item = new SalesReceipt(_tmpSales_receipt_id,_tmpOrg_id,_tmpUser_id,_tmpCustomer_id,_tmpTotal_amount,_tmpSubtotal,_tmpTax_amount,_tmpLine_items,_tmpPayments,_tmpTaxcore_data,_tmpPendingSync,_tmpCreated_at,_tmpSynced_at,_tmpIsDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // This flow's call may run many times, so the pooled query is only returned when the
        // callable object itself is collected.
        _statement.release();
      }
    });
  }

  @Override
  public Object getPendingSync(final Continuation<? super List<SalesReceipt>> $completion) {
    // Selects receipts still waiting to sync that are not soft-deleted. There is no ORDER BY or
    // LIMIT, so every match comes back in no set order.
    final String _sql = "SELECT * FROM sales_receipts WHERE pendingSync = 1 AND isDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<SalesReceipt>>() {
      @Override
      @NonNull
      public List<SalesReceipt> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfSalesReceiptId = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_receipt_id");
          final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "org_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
          final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
          final int _cursorIndexOfTaxAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_amount");
          final int _cursorIndexOfLineItems = CursorUtil.getColumnIndexOrThrow(_cursor, "line_items");
          final int _cursorIndexOfPayments = CursorUtil.getColumnIndexOrThrow(_cursor, "payments");
          final int _cursorIndexOfTaxcoreData = CursorUtil.getColumnIndexOrThrow(_cursor, "taxcore_data");
          final int _cursorIndexOfPendingSync = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingSync");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final List<SalesReceipt> _result = new ArrayList<SalesReceipt>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SalesReceipt _item;
            final String _tmpSales_receipt_id;
            _tmpSales_receipt_id = _cursor.getString(_cursorIndexOfSalesReceiptId);
            final String _tmpOrg_id;
            _tmpOrg_id = _cursor.getString(_cursorIndexOfOrgId);
            final String _tmpUser_id;
            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpCustomer_id;
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmpCustomer_id = null;
            } else {
              _tmpCustomer_id = _cursor.getString(_cursorIndexOfCustomerId);
            }
            final double _tmpTotal_amount;
            _tmpTotal_amount = _cursor.getDouble(_cursorIndexOfTotalAmount);
            final double _tmpSubtotal;
            _tmpSubtotal = _cursor.getDouble(_cursorIndexOfSubtotal);
            final double _tmpTax_amount;
            _tmpTax_amount = _cursor.getDouble(_cursorIndexOfTaxAmount);
            final String _tmpLine_items;
            _tmpLine_items = _cursor.getString(_cursorIndexOfLineItems);
            final String _tmpPayments;
            _tmpPayments = _cursor.getString(_cursorIndexOfPayments);
            final String _tmpTaxcore_data;
            if (_cursor.isNull(_cursorIndexOfTaxcoreData)) {
              _tmpTaxcore_data = null;
            } else {
              _tmpTaxcore_data = _cursor.getString(_cursorIndexOfTaxcoreData);
            }
            final boolean _tmpPendingSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPendingSync);
            _tmpPendingSync = _tmp != 0;
            final long _tmpCreated_at;
            _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
            final Long _tmpSynced_at;
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
              _tmpSynced_at = null;
            } else {
              _tmpSynced_at = _cursor.getLong(_cursorIndexOfSyncedAt);
            }
            final boolean _tmpIsDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_1 != 0;
            _item = new SalesReceipt(_tmpSales_receipt_id,_tmpOrg_id,_tmpUser_id,_tmpCustomer_id,_tmpTotal_amount,_tmpSubtotal,_tmpTax_amount,_tmpLine_items,_tmpPayments,_tmpTaxcore_data,_tmpPendingSync,_tmpCreated_at,_tmpSynced_at,_tmpIsDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // This query runs only once, so it goes back to the pool straight after its single use.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getById(final String receiptId, final Continuation<? super SalesReceipt> $completion) {
    // There is no isDeleted filter here, so a soft-deleted receipt is still returned by id.
    final String _sql = "SELECT * FROM sales_receipts WHERE sales_receipt_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, receiptId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<SalesReceipt>() {
      @Override
      @Nullable
      public SalesReceipt call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfSalesReceiptId = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_receipt_id");
          final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "org_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
          final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
          final int _cursorIndexOfTaxAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_amount");
          final int _cursorIndexOfLineItems = CursorUtil.getColumnIndexOrThrow(_cursor, "line_items");
          final int _cursorIndexOfPayments = CursorUtil.getColumnIndexOrThrow(_cursor, "payments");
          final int _cursorIndexOfTaxcoreData = CursorUtil.getColumnIndexOrThrow(_cursor, "taxcore_data");
          final int _cursorIndexOfPendingSync = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingSync");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final SalesReceipt _result;
          // Only the first row is read. When the id matches nothing, the result is null, which is
          // why call is marked Nullable.
          if (_cursor.moveToFirst()) {
            final String _tmpSales_receipt_id;
            _tmpSales_receipt_id = _cursor.getString(_cursorIndexOfSalesReceiptId);
            final String _tmpOrg_id;
            _tmpOrg_id = _cursor.getString(_cursorIndexOfOrgId);
            final String _tmpUser_id;
            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpCustomer_id;
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmpCustomer_id = null;
            } else {
              _tmpCustomer_id = _cursor.getString(_cursorIndexOfCustomerId);
            }
            final double _tmpTotal_amount;
            _tmpTotal_amount = _cursor.getDouble(_cursorIndexOfTotalAmount);
            final double _tmpSubtotal;
            _tmpSubtotal = _cursor.getDouble(_cursorIndexOfSubtotal);
            final double _tmpTax_amount;
            _tmpTax_amount = _cursor.getDouble(_cursorIndexOfTaxAmount);
            final String _tmpLine_items;
            _tmpLine_items = _cursor.getString(_cursorIndexOfLineItems);
            final String _tmpPayments;
            _tmpPayments = _cursor.getString(_cursorIndexOfPayments);
            final String _tmpTaxcore_data;
            if (_cursor.isNull(_cursorIndexOfTaxcoreData)) {
              _tmpTaxcore_data = null;
            } else {
              _tmpTaxcore_data = _cursor.getString(_cursorIndexOfTaxcoreData);
            }
            final boolean _tmpPendingSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPendingSync);
            _tmpPendingSync = _tmp != 0;
            final long _tmpCreated_at;
            _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
            final Long _tmpSynced_at;
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
              _tmpSynced_at = null;
            } else {
              _tmpSynced_at = _cursor.getLong(_cursorIndexOfSyncedAt);
            }
            final boolean _tmpIsDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_1 != 0;
            _result = new SalesReceipt(_tmpSales_receipt_id,_tmpOrg_id,_tmpUser_id,_tmpCustomer_id,_tmpTotal_amount,_tmpSubtotal,_tmpTax_amount,_tmpLine_items,_tmpPayments,_tmpTaxcore_data,_tmpPendingSync,_tmpCreated_at,_tmpSynced_at,_tmpIsDeleted);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getPendingSyncCount(final Continuation<? super Integer> $completion) {
    // Uses the same filter as getPendingSync, so the count equals the size of that list when both
    // see the same data.
    final String _sql = "SELECT COUNT(*) FROM sales_receipts WHERE pendingSync = 1 AND isDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) yields a single row, read from column 0. If no row comes back, the count
          // falls back to 0.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list because every column maps directly to a String, number or boolean, so
  // Room needs no type converters for this DAO.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
