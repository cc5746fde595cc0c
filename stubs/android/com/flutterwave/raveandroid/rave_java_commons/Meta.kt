// Stand-in for Meta of the Flutterwave Rave SDK (com.flutterwave.raveandroid.rave_java_commons, not served for this
// build). CheckoutActivity only declares an empty list of it.
package com.flutterwave.raveandroid.rave_java_commons

class Meta
