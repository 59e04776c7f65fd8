/*
 * Marker type for outgoing payloads: write(BaseRequestEntity) accepts only this type and its
 * subclasses.
 */
package com.braneza.android.base;

import com.braneza.android.entity.FyBaseJsonDataInteractEntity;

public class BaseRequestEntity extends FyBaseJsonDataInteractEntity {
}
