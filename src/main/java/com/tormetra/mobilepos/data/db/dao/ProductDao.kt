/*
 * Declares Room access to products: live lists ordered by name (all products, a LIKE pattern, or
 * one category), one-shot lookups by barcode or id, and a bulk insert that replaces matching ids.
 */
package com.tormetra.mobilepos.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tormetra.mobilepos.data.db.entities.Product
import kotlinx.coroutines.flow.Flow

@Dao
interface ProductDao {
    @Query("SELECT * FROM products ORDER BY name")
    fun getAllProducts(): Flow<List<Product>>

    @Query("SELECT * FROM products WHERE name LIKE :query ORDER BY name")
    fun searchByName(query: String): Flow<List<Product>>

    /**
     * LIMIT 1 returns a single product even if several share a barcode. With no ORDER BY, which
     * one is returned is not fixed.
     */
    @Query("SELECT * FROM products WHERE barcode = :barcode LIMIT 1")
    suspend fun findByBarcode(barcode: String): Product?

    @Query("SELECT * FROM products WHERE product_id = :productId")
    suspend fun getById(productId: String): Product?

    @Query("SELECT * FROM products WHERE category_id = :categoryId ORDER BY name")
    fun getByCategory(categoryId: String): Flow<List<Product>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(products: List<Product>)
}
