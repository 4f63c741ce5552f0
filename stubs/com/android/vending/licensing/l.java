// Stand-in for the licence library's callback type (not the real library): the three answers a
// check can give, as LicenseCallback reads them.
package com.android.vending.licensing;

public interface l
{
   /** The check allowed the app; the value is the nonce the check was started with. */
   void a(int nonce);

   /** The check refused the app. */
   void a();

   /** The check could not be made. */
   void a(m reason);
}
