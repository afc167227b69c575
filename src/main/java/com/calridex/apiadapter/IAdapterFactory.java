/*
 * Hands out the four adapters; Sdk and User take theirs through AdapterFactoryProvider.
 */
package com.calridex.apiadapter;

/**
 * A channel's adapters; the channel's library provides the implementation.
 */
public interface IAdapterFactory {

	IActivityAdapter adtActivity();

	IUserAdapter adtUser();

	IPayAdapter adtPay();

	IExtendAdapter adtExtend();
}
