/*
 * Adds nothing to BaseEntity, so only the inherited fields are available for this reply.
 */
package com.veltanex.nanyang.merchants.network.response;

public class GetRegistUserInfoEntity extends BaseEntity {
}
