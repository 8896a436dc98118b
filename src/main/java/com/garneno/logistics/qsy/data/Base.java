package com.garneno.logistics.qsy.data;

import java.io.Serializable;

/**
 * Base of the data beans. Serializable, so beans can be put into Intents and Bundles.
 */
public class Base implements Serializable {
}
