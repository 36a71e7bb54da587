/*
 * Marks DeliveryDao as a Room DAO that declares no methods.
 */
package com.tormetra.mobilepos.data.db.dao

import androidx.room.Dao

@Dao
interface DeliveryDao
