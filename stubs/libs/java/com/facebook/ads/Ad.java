// Stand-in for the Facebook Audience Network SDK's Ad: the type the ad listeners receive. No ad
// ever loads here, so no listener is ever handed one.
package com.facebook.ads;

public interface Ad {
}
