/*
 * Creates the one channel AdapterFactory on the first call and returns it afterwards;
 * synchronized, so two threads cannot create two factories.
 */
package com.calridex.utility;

import com.calridex.apiadapter.IAdapterFactory;
import com.calridex.apiadapter.xiaomi.AdapterFactory;

/**
 * The channel's adapter factory, created on the first call.
 */
public class AdapterFactoryProvider {

	private static IAdapterFactory adapterFactory = null;

	public static synchronized IAdapterFactory getAdapterFactory() {
		if (adapterFactory == null) {
			adapterFactory = new AdapterFactory();
		}
		return adapterFactory;
	}
}
