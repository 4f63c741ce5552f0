// Stand-in for the licence library's checker (not the real library). It plays a licence server
// that always refuses: every check it runs answers the callback with a(), the refusal.
package com.android.vending.licensing;

import android.content.Context;

public class h
{
   final Context context;
   final u policy;
   private l callback;
   private String publicKey;
   private int nonce;

   public h(Context context, u policy)
   {
      this.context = context;
      this.policy = policy;
   }

   /** Sets the callback that hears the answer. */
   public void a(l callback)
   {
      this.callback = callback;
   }

   /** Sets the public key the server's answer would be verified with. */
   public void a(String publicKey)
   {
      this.publicKey = publicKey;
   }

   /** Sets the nonce the check is started with. */
   public void a(int nonce)
   {
      this.nonce = nonce;
   }

   /** Runs a check; this server refuses every one. */
   public void a()
   {
      callback.a();
   }

   /** Ends the checker's work when the activity goes away; this one holds nothing open. */
   public void b()
   {
      callback = null;
   }
}
