/*
 * Three flows track the cart rows in the order they were added, the summed total_price and the
 * summed quantity, each emitting again after any change to cart_items. The other calls look up one
 * row by product, write single rows, or empty the cart.
 */
package com.tormetra.mobilepos.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.tormetra.mobilepos.data.db.entities.CartItem
import kotlinx.coroutines.flow.Flow

@Dao
interface CartDao {
    @Query("SELECT * FROM cart_items ORDER BY rowid")
    fun getAllCartItems(): Flow<List<CartItem>>

    @Query("SELECT SUM(total_price) FROM cart_items")
    fun getCartTotal(): Flow<Double?>

    @Query("SELECT SUM(quantity) FROM cart_items")
    fun getCartItemCount(): Flow<Int?>

    @Query("SELECT * FROM cart_items WHERE product_id = :productId LIMIT 1")
    suspend fun findByProductId(productId: String): CartItem?

    @Insert
    suspend fun insert(item: CartItem)

    @Update
    suspend fun update(item: CartItem)

    @Delete
    suspend fun delete(item: CartItem)

    @Query("DELETE FROM cart_items")
    suspend fun clearCart()
}
