// Stand-in for the licence library's obfuscator (not the real library): it only holds what it is
// given, since the refusing checker stores nothing.
package com.android.vending.licensing;

public class a_2
{
   final byte[] salt;
   final String packageName;
   final String deviceId;

   public a_2(byte[] salt, String packageName, String deviceId)
   {
      this.salt = salt;
      this.packageName = packageName;
      this.deviceId = deviceId;
   }
}
