/*
 * Defines the app's Room database over six entity tables and hands out one DAO per table. Callers
 * reach it only through getDatabase, which builds the database once per process and then reuses
 * it. The volatile field plus a second check inside the lock make concurrent first calls build a
 * single instance. With fallbackToDestructiveMigration, opening a file whose stored version
 * differs from 5, with no registered migration, drops and recreates the tables, so existing local
 * rows are discarded.
 */
package com.tormetra.mobilepos.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.tormetra.mobilepos.data.db.dao.CartDao
import com.tormetra.mobilepos.data.db.dao.CustomerDao
import com.tormetra.mobilepos.data.db.dao.DeliveryDao
import com.tormetra.mobilepos.data.db.dao.ProductCategoryDao
import com.tormetra.mobilepos.data.db.dao.ProductDao
import com.tormetra.mobilepos.data.db.dao.SalesReceiptDao
import com.tormetra.mobilepos.data.db.entities.CartItem
import com.tormetra.mobilepos.data.db.entities.Customer
import com.tormetra.mobilepos.data.db.entities.Delivery
import com.tormetra.mobilepos.data.db.entities.Product
import com.tormetra.mobilepos.data.db.entities.ProductCategory
import com.tormetra.mobilepos.data.db.entities.SalesReceipt

/**
 * Room needs this version raised whenever an entity's columns change; exportSchema false means no
 * schema file is written.
 */
@Database(
    entities = [
        SalesReceipt::class,
        CartItem::class,
        Customer::class,
        Product::class,
        ProductCategory::class,
        Delivery::class
    ],
    version = 5,
    exportSchema = false
)
abstract class PosDatabase : RoomDatabase() {
    
    abstract fun salesReceiptDao(): SalesReceiptDao
    abstract fun cartDao(): CartDao
    abstract fun customerDao(): CustomerDao
    abstract fun productDao(): ProductDao
    abstract fun productCategoryDao(): ProductCategoryDao
    abstract fun deliveryDao(): DeliveryDao

    companion object {
        @Volatile
        private var INSTANCE: PosDatabase? = null

        /**
         * Fast path returns the cached instance without locking, so only the first calls contend
         * for the monitor.
         */
        fun getDatabase(context: Context): PosDatabase {
            return INSTANCE ?: synchronized(this) {
                // Re-check under the lock so only one instance is ever built
                INSTANCE ?: run {
                    // applicationContext keeps the singleton from holding on to an Activity passed
                    // in as context.
                    val instance = Room.databaseBuilder(
                        context.applicationContext,
                        PosDatabase::class.java,
                        "pos_database"
                    )
                        .fallbackToDestructiveMigration()
                        .build()
                    // Stored before returning so every later call takes the lock-free path.
                    INSTANCE = instance
                    instance
                }
            }
        }
    }
}
