// Stand-in for the AdsWizz SDK's error (ad service).
package com.adswizz.utils;

public class PhantomError {
}
