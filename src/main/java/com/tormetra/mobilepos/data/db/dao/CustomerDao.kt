/*
 * Declares the read queries on the customers table: two live lists ordered by name, one of all
 * rows and one filtered by a name fragment, plus a one-shot lookup by id.
 */
package com.tormetra.mobilepos.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.tormetra.mobilepos.data.db.entities.Customer
import kotlinx.coroutines.flow.Flow

@Dao
interface CustomerDao {
    @Query("SELECT * FROM customers ORDER BY name")
    fun getAllCustomers(): Flow<List<Customer>>

    @Query("SELECT * FROM customers WHERE name LIKE '%' || :query || '%' ORDER BY name")
    fun searchCustomers(query: String): Flow<List<Customer>>

    @Query("SELECT * FROM customers WHERE customer_id = :customerId")
    suspend fun getById(customerId: String): Customer?
}
