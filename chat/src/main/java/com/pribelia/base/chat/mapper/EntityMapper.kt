/*
 * Converts between an entity type E and a domain type D; the list helpers apply the single-item
 * conversions element by element, keeping order.
 */
package com.pribelia.base.chat.mapper

import androidx.annotation.Keep

@Keep
interface EntityMapper<E, D> {

    fun mapFromEntity(entity: E): D

    fun mapToEntity(domain: D): E

    fun mapFromEntityList(entities: List<E>): List<D> {
        return entities.map { mapFromEntity(it) }
    }

    fun mapFromDomainList(domainModels: List<D>): List<E> {
        return domainModels.map { mapToEntity(it) }
    }
}
