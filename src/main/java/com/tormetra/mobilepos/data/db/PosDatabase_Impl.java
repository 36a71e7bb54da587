/*
 * Opens the app's SQLite file at schema version 5 and acts as the single source of every DAO.
 * createOpenHelper hands Room a delegate that builds the tables on a fresh file, drops them all on
 * a destructive reset, compares each table with its expected shape, and on open keeps the
 * connection and starts change tracking. The invalidation tracker watches the same six tables, so
 * DAO flows rerun after any write to them. clearAllTables empties all tables in one transaction
 * and then compacts the file. The DAO getters each create their instance once and return that same
 * object afterwards.
 */
package com.tormetra.mobilepos.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.tormetra.mobilepos.data.db.dao.SalesReceiptDao;
import com.tormetra.mobilepos.data.db.dao.SalesReceiptDao_Impl;
import com.tormetra.mobilepos.data.db.dao.CartDao;
import com.tormetra.mobilepos.data.db.dao.CartDao_Impl;
import com.tormetra.mobilepos.data.db.dao.CustomerDao;
import com.tormetra.mobilepos.data.db.dao.CustomerDao_Impl;
import com.tormetra.mobilepos.data.db.dao.ProductDao;
import com.tormetra.mobilepos.data.db.dao.ProductDao_Impl;
import com.tormetra.mobilepos.data.db.dao.ProductCategoryDao;
import com.tormetra.mobilepos.data.db.dao.ProductCategoryDao_Impl;
import com.tormetra.mobilepos.data.db.dao.DeliveryDao;
import com.tormetra.mobilepos.data.db.dao.DeliveryDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room database behind PosDatabase: creates and checks the six tables of schema version 5 and
 * hands out one instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PosDatabase_Impl extends PosDatabase {
  // Null until salesReceiptDao() is first called, then holds the one instance every later call
  // returns.
  private volatile SalesReceiptDao _salesReceiptDao;

  // Filled once by cartDao() and never replaced.
  private volatile CartDao _cartDao;

  // Filled once by customerDao() and never replaced.
  private volatile CustomerDao _customerDao;

  // Filled once by productDao() and never replaced.
  private volatile ProductDao _productDao;

  // Filled once by productCategoryDao() and never replaced.
  private volatile ProductCategoryDao _productCategoryDao;

  // Filled once by deliveryDao() and never replaced.
  private volatile DeliveryDao _deliveryDao;

  // Room asks for the helper when it first needs one; creating, validating, resetting and opening
  // the file are all wired here.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 5 is compared with the version stored in the file to choose between building the
    // tables, migrating, or opening as is; the hash after the delegate is the identity the file
    // must carry.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      // Runs on a new file; IF NOT EXISTS leaves any table already present, and its rows,
      // untouched.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // line_items and payments are each kept in one TEXT column per receipt; customer_id,
        // taxcore_data and synced_at may be NULL, while pendingSync and isDeleted are NOT NULL
        // INTEGERs.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sales_receipts` (`sales_receipt_id` TEXT NOT NULL, `org_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `customer_id` TEXT, `total_amount` REAL NOT NULL, `subtotal` REAL NOT NULL, `tax_amount` REAL NOT NULL, `line_items` TEXT NOT NULL, `payments` TEXT NOT NULL, `taxcore_data` TEXT, `pendingSync` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `synced_at` INTEGER, `isDeleted` INTEGER NOT NULL, PRIMARY KEY(`sales_receipt_id`))");
        // Only cart_item_id is the key, so nothing at the schema level stops two rows from sharing
        // one product_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cart_items` (`cart_item_id` TEXT NOT NULL, `product_id` TEXT NOT NULL, `product_name` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `unit_price` REAL NOT NULL, `total_price` REAL NOT NULL, `barcode` TEXT, `vat_rate` REAL NOT NULL, `vat_label` TEXT, PRIMARY KEY(`cart_item_id`))");
        // Only customer_id and name are required; phone and email may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `customers` (`customer_id` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT, `email` TEXT, PRIMARY KEY(`customer_id`))");
        // No foreign key is declared, so category_id is not tied to a row in product_categories by
        // the database.
        db.execSQL("CREATE TABLE IF NOT EXISTS `products` (`product_id` TEXT NOT NULL, `name` TEXT NOT NULL, `price` REAL NOT NULL, `barcode` TEXT, `category_id` TEXT, `tax_rates` TEXT, PRIMARY KEY(`product_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `product_categories` (`category_id` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`category_id`))");
        // items is kept as TEXT beside items_count, and both coordinate pairs and delivered_at may
        // be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `deliveries` (`dispatch_note_id` TEXT NOT NULL, `dispatch_number` TEXT NOT NULL, `driver_id` TEXT NOT NULL, `customer_name` TEXT NOT NULL, `customer_address` TEXT, `customer_phone` TEXT, `items_count` INTEGER NOT NULL, `items` TEXT NOT NULL, `status` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `delivery_latitude` REAL, `delivery_longitude` REAL, `dispatch_date` TEXT NOT NULL, `delivered_at` INTEGER, `pendingSync` INTEGER NOT NULL, `last_updated` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, PRIMARY KEY(`dispatch_note_id`))");
        // The identity hash stands for this schema. A stored hash that differs means the file was
        // made by another schema, and opening it fails instead of reading the wrong columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row in the master table, overwriting it if this runs
        // again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7c3e9a14b5d2f08e6a1c4b7d9e2f5a38')");
      }

      // Called by fallbackToDestructiveMigration when the stored version differs: every table,
      // with all its rows, is dropped before createAllTables builds them again.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drop order does not matter because no table references another through a foreign key.
        db.execSQL("DROP TABLE IF EXISTS `sales_receipts`");
        db.execSQL("DROP TABLE IF EXISTS `cart_items`");
        db.execSQL("DROP TABLE IF EXISTS `customers`");
        db.execSQL("DROP TABLE IF EXISTS `products`");
        db.execSQL("DROP TABLE IF EXISTS `product_categories`");
        db.execSQL("DROP TABLE IF EXISTS `deliveries`");
        // Registered callbacks hear of the reset only after every table is gone; mCallbacks is
        // null when none were added.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs once the tables exist on a new file and passes the event on to each registered
      // callback.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored before the tracker starts, because the tracker sets itself up
        // on this same connection; user callbacks run last, so they find both in place.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Room's FTS sync triggers are dropped before any migration step; this schema defines no
        // FTS tables of its own.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing to rebuild after a migration, as the schema has no FTS tables and no views.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Each table as the entities describe it is compared with the table as the file holds it;
      // the first difference is reported with both forms.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected shape of sales_receipts, one entry per column, keyed by column name.
        final HashMap<String, TableInfo.Column> _columnsSalesReceipts = new HashMap<String, TableInfo.Column>(14);
        // In each Column the third argument is NOT NULL and the fourth the place in the primary
        // key: 1 marks the single key column, 0 every other one. No default values are expected.
        _columnsSalesReceipts.put("sales_receipt_id", new TableInfo.Column("sales_receipt_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSalesReceipts.put("org_id", new TableInfo.Column("org_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSalesReceipts.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // false: customer_id may be NULL, matching the CREATE statement above.
        _columnsSalesReceipts.put("customer_id", new TableInfo.Column("customer_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSalesReceipts.put("total_amount", new TableInfo.Column("total_amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSalesReceipts.put("subtotal", new TableInfo.Column("subtotal", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSalesReceipts.put("tax_amount", new TableInfo.Column("tax_amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSalesReceipts.put("line_items", new TableInfo.Column("line_items", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSalesReceipts.put("payments", new TableInfo.Column("payments", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSalesReceipts.put("taxcore_data", new TableInfo.Column("taxcore_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSalesReceipts.put("pendingSync", new TableInfo.Column("pendingSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSalesReceipts.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSalesReceipts.put("synced_at", new TableInfo.Column("synced_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSalesReceipts.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected table has no foreign keys and no indices.
        final TableInfo _infoSalesReceipts = new TableInfo("sales_receipts", _columnsSalesReceipts, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // Reads the table's actual columns, keys and indices from the open file; a missing table
        // cannot match the expected columns.
        final TableInfo _existingSalesReceipts = TableInfo.read(db, "sales_receipts");
        // Checking stops at the first table that differs, so the tables after it are not examined.
        if (!_infoSalesReceipts.equals(_existingSalesReceipts)) {
          // The message names the table and its entity class; Room turns a false result into an
          // exception when opening.
          return new RoomOpenHelper.ValidationResult(false, "sales_receipts(com.tormetra.mobilepos.data.db.entities.SalesReceipt).\n"
                  + " Expected:\n" + _infoSalesReceipts + "\n"
                  + " Found:\n" + _existingSalesReceipts);
        }
        // cart_items: nine columns, keyed by cart_item_id, with barcode and vat_label nullable.
        final HashMap<String, TableInfo.Column> _columnsCartItems = new HashMap<String, TableInfo.Column>(9);
        _columnsCartItems.put("cart_item_id", new TableInfo.Column("cart_item_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("product_id", new TableInfo.Column("product_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("product_name", new TableInfo.Column("product_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("unit_price", new TableInfo.Column("unit_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("total_price", new TableInfo.Column("total_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("barcode", new TableInfo.Column("barcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("vat_rate", new TableInfo.Column("vat_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCartItems.put("vat_label", new TableInfo.Column("vat_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoCartItems = new TableInfo("cart_items", _columnsCartItems, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingCartItems = TableInfo.read(db, "cart_items");
        if (!_infoCartItems.equals(_existingCartItems)) {
          return new RoomOpenHelper.ValidationResult(false, "cart_items(com.tormetra.mobilepos.data.db.entities.CartItem).\n"
                  + " Expected:\n" + _infoCartItems + "\n"
                  + " Found:\n" + _existingCartItems);
        }
        // customers: four columns, only customer_id and name NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsCustomers = new HashMap<String, TableInfo.Column>(4);
        _columnsCustomers.put("customer_id", new TableInfo.Column("customer_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomers.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomers.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomers.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoCustomers = new TableInfo("customers", _columnsCustomers, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingCustomers = TableInfo.read(db, "customers");
        if (!_infoCustomers.equals(_existingCustomers)) {
          return new RoomOpenHelper.ValidationResult(false, "customers(com.tormetra.mobilepos.data.db.entities.Customer).\n"
                  + " Expected:\n" + _infoCustomers + "\n"
                  + " Found:\n" + _existingCustomers);
        }
        // products: six columns, of which barcode, category_id and tax_rates are nullable.
        final HashMap<String, TableInfo.Column> _columnsProducts = new HashMap<String, TableInfo.Column>(6);
        _columnsProducts.put("product_id", new TableInfo.Column("product_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("price", new TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("barcode", new TableInfo.Column("barcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProducts.put("tax_rates", new TableInfo.Column("tax_rates", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoProducts = new TableInfo("products", _columnsProducts, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingProducts = TableInfo.read(db, "products");
        if (!_infoProducts.equals(_existingProducts)) {
          return new RoomOpenHelper.ValidationResult(false, "products(com.tormetra.mobilepos.data.db.entities.Product).\n"
                  + " Expected:\n" + _infoProducts + "\n"
                  + " Found:\n" + _existingProducts);
        }
        // product_categories: the key and a required name, nothing more.
        final HashMap<String, TableInfo.Column> _columnsProductCategories = new HashMap<String, TableInfo.Column>(2);
        _columnsProductCategories.put("category_id", new TableInfo.Column("category_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductCategories.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoProductCategories = new TableInfo("product_categories", _columnsProductCategories, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingProductCategories = TableInfo.read(db, "product_categories");
        if (!_infoProductCategories.equals(_existingProductCategories)) {
          return new RoomOpenHelper.ValidationResult(false, "product_categories(com.tormetra.mobilepos.data.db.entities.ProductCategory).\n"
                  + " Expected:\n" + _infoProductCategories + "\n"
                  + " Found:\n" + _existingProductCategories);
        }
        // deliveries: eighteen columns; the seven nullable ones are customer_address,
        // customer_phone, the four coordinates and delivered_at.
        final HashMap<String, TableInfo.Column> _columnsDeliveries = new HashMap<String, TableInfo.Column>(18);
        _columnsDeliveries.put("dispatch_note_id", new TableInfo.Column("dispatch_note_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("dispatch_number", new TableInfo.Column("dispatch_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("driver_id", new TableInfo.Column("driver_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("customer_name", new TableInfo.Column("customer_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("customer_address", new TableInfo.Column("customer_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("customer_phone", new TableInfo.Column("customer_phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("items_count", new TableInfo.Column("items_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("items", new TableInfo.Column("items", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("delivery_latitude", new TableInfo.Column("delivery_latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("delivery_longitude", new TableInfo.Column("delivery_longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("dispatch_date", new TableInfo.Column("dispatch_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("delivered_at", new TableInfo.Column("delivered_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("pendingSync", new TableInfo.Column("pendingSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("last_updated", new TableInfo.Column("last_updated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoDeliveries = new TableInfo("deliveries", _columnsDeliveries, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingDeliveries = TableInfo.read(db, "deliveries");
        if (!_infoDeliveries.equals(_existingDeliveries)) {
          return new RoomOpenHelper.ValidationResult(false, "deliveries(com.tormetra.mobilepos.data.db.entities.Delivery).\n"
                  + " Expected:\n" + _infoDeliveries + "\n"
                  + " Found:\n" + _existingDeliveries);
        }
        // Reached only when all six tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7c3e9a14b5d2f08e6a1c4b7d9e2f5a38");
    // config.name becomes the file name; with a null name the helper opens an in-memory database
    // instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory carried in the configuration picks the SQLite helper that backs the database;
    // nothing is opened until a connection is first requested.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Flows watch tables by these names; each write to one of them reruns the queries on it.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no views to trace back onto base
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A table left out of this list would not trigger reruns of the flows that query it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sales_receipts","cart_items","customers","products","product_categories","deliveries");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless the database was configured to allow main-thread queries,
    // since the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction: if any of them throws, endTransaction rolls every
      // one back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sales_receipts`");
      _db.execSQL("DELETE FROM `cart_items`");
      _db.execSQL("DELETE FROM `customers`");
      _db.execSQL("DELETE FROM `products`");
      _db.execSQL("DELETE FROM `product_categories`");
      _db.execSQL("DELETE FROM `deliveries`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs whether or not the deletes committed; the full checkpoint writes the write-ahead log
      // back into the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports; CartDao_Impl
    // reports none.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SalesReceiptDao.class, SalesReceiptDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CartDao.class, CartDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CustomerDao.class, CustomerDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProductDao.class, ProductDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProductCategoryDao.class, ProductCategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeliveryDao.class, DeliveryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: no auto-migration spec classes are needed.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty: this database declares no automatic migrations, so no version change is handled here
    // on its own.
    return new ArrayList<Migration>();
  }

  // Each DAO is built on first use. The volatile field lets the unlocked check see a published
  // instance, and the check under the lock keeps two threads from building two.
  @Override
  public SalesReceiptDao salesReceiptDao() {
    if (_salesReceiptDao != null) {
      return _salesReceiptDao;
    } else {
      synchronized(this) {
        if(_salesReceiptDao == null) {
          _salesReceiptDao = new SalesReceiptDao_Impl(this);
        }
        // Returned under the lock, so a thread that lost the race gets the instance the winner
        // stored.
        return _salesReceiptDao;
      }
    }
  }

  // Same lazy, lock-guarded creation as salesReceiptDao, for the cart DAO.
  @Override
  public CartDao cartDao() {
    if (_cartDao != null) {
      return _cartDao;
    } else {
      synchronized(this) {
        if(_cartDao == null) {
          _cartDao = new CartDao_Impl(this);
        }
        return _cartDao;
      }
    }
  }

  // Same pattern for the customer DAO; all getters lock on this database object, so they also wait
  // on one another.
  @Override
  public CustomerDao customerDao() {
    if (_customerDao != null) {
      return _customerDao;
    } else {
      synchronized(this) {
        if(_customerDao == null) {
          _customerDao = new CustomerDao_Impl(this);
        }
        return _customerDao;
      }
    }
  }

  // Same pattern for the product DAO.
  @Override
  public ProductDao productDao() {
    if (_productDao != null) {
      return _productDao;
    } else {
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new ProductDao_Impl(this);
        }
        return _productDao;
      }
    }
  }

  // Same pattern for the product category DAO.
  @Override
  public ProductCategoryDao productCategoryDao() {
    if (_productCategoryDao != null) {
      return _productCategoryDao;
    } else {
      synchronized(this) {
        if(_productCategoryDao == null) {
          _productCategoryDao = new ProductCategoryDao_Impl(this);
        }
        return _productCategoryDao;
      }
    }
  }

  // Same pattern for the delivery DAO.
  @Override
  public DeliveryDao deliveryDao() {
    if (_deliveryDao != null) {
      return _deliveryDao;
    } else {
      synchronized(this) {
        if(_deliveryDao == null) {
          _deliveryDao = new DeliveryDao_Impl(this);
        }
        return _deliveryDao;
      }
    }
  }
}
