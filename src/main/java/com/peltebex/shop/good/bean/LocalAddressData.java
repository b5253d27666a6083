/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.peltebex.shop.good.bean;

public class LocalAddressData {
}
