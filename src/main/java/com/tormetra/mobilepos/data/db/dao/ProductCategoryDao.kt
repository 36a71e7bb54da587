/*
 * Declares Room access to product_categories: live lists ordered by name, of all categories or of
 * those whose name contains a fragment, a one-shot lookup by id, and a bulk insert that replaces
 * rows with a matching id.
 */
package com.tormetra.mobilepos.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tormetra.mobilepos.data.db.entities.ProductCategory
import kotlinx.coroutines.flow.Flow

@Dao
interface ProductCategoryDao {
    @Query("SELECT * FROM product_categories ORDER BY name")
    fun getAllCategories(): Flow<List<ProductCategory>>

    @Query("SELECT * FROM product_categories WHERE name LIKE '%' || :query || '%' ORDER BY name")
    fun searchByName(query: String): Flow<List<ProductCategory>>

    @Query("SELECT * FROM product_categories WHERE category_id = :categoryId")
    suspend fun getById(categoryId: String): ProductCategory?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(categories: List<ProductCategory>)
}
