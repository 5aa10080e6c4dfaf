/*
 * Produces data for LocalDataHelper, which calls it once a delayed handler message fires.
 */
package com.syrinor.bbcloud.local;

public interface DataGenerator {
    Object onGenerate();
}
