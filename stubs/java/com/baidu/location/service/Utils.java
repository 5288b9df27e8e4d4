// Stand-in for the Baidu location demo helper (com.baidu.location.service.Utils), written from this app's calls;
// the weights MapHelper applies to the speeds between the latest fix and the (up to five) previous ones.
package com.baidu.location.service;

public class Utils {

    public static final double[] EARTH_WEIGHT = {0.1, 0.2, 0.4, 0.6, 0.8};
}
