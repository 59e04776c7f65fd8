/*
 * Empty root type that FyBaseJsonDataInteractEntity extends; it adds no fields or behaviour.
 */
package com.braneza.android.base;

public class BaseEntity {
}
