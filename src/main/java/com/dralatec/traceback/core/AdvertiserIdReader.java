/*
 * Reads an identifier string and a limit-tracking flag from a bound remote service, and must run
 * off the main thread. getAdvertiserInfo first checks that a package is installed, then binds to a
 * service with an explicit intent. ServiceWaiter passes the binder from the connection callback to
 * the waiting caller through a one-slot queue. AdvertiserIdProxy then makes two synchronous binder
 * transactions, and the results are packed into an AdvertiserInfo before the service is unbound.
 * The package name, intent, error messages and interface descriptor are all built at runtime by
 * decodeText or AdvertiserIdProxy.decode.
 */
package com.dralatec.traceback.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingQueue;

public final class AdvertiserIdReader {

	/**
	 * Source characters for decodeText; each call copies out its own slice, so this array is never
	 * written.
	 */
	private static char[] table = {};
    private static int stateA = 0x0, stateB = 0x1;

	// Decodes a string from a slice of the character table: unfolds it against the
	// bits of dataInput, rotates it, optionally reverses it and subtracts the key.
	private static String decodeText(String dataInput, boolean ifReverse, 
                                    int[] params) throws UnsupportedEncodingException
    {
		char[] text = table;
		
		byte[] data = dataInput.getBytes("");
		
		// The params layout is start, size, key, offset, and the slice covers text[start, start +
		// size).
		int start = params[0];
		
		int size = params[1];
		
		int key = params[2];
		
		int offset = params[3];
		
		char[] slice = new char[size];
		System.arraycopy(text, start, slice, 0x0, size);
		text = slice;

		switch (data != null ? 'N' : 'A')
		{
			case 'N':
				stateA = (stateB + 0x27) % 0x80;
				// Each output char is twice its table char, plus one when the matching byte of
				// dataInput is 1, minus the previous output char; e.g. table chars 3 and 5 with
				// bytes 1 and 0 give 2*3+1-0 = 7, then 2*5-7 = 3. dataInput needs at least size
				// bytes.
				char[] decrypted = new char[size];
				char prevC = '\0';
				for (int i = 0x0; (i < size ? 'U' : ';') == 'U'; ++i)
				{
					stateA = (stateB + 0x41) % 0x80;
					int result = (data[i] == 1 ? 0x1A : 0x62);
					switch(result)
					{
						case 98:
							decrypted[i] = (char)((text[i] << 1) - prevC);
							break;
						default:	
							stateB = (stateA + 0x1F) % 0x80;
							decrypted[i] = (char)((text[i] << 1) + 1 - prevC);
							break;
					}
					prevC = decrypted[i];
				}
				text = decrypted;
				break;
		}
		
		switch (offset > 0x0 ? 'I' : 'D')
		{
			case 'I':
				stateB = (stateA + 0x69) % 0x80;
				switch (stateB % 0x2)
				{
					case 0:
                        char[] temp3 = new char[size];
                        System.arraycopy(text, 0x0, temp3, 0x0, size);
                        // Rotates left by offset: the first offset chars move to the end, so
                        // "abcde" with offset 2 becomes "cdeab".
                        System.arraycopy(temp3, 0x0, text, size - offset, offset);
                        System.arraycopy(temp3, offset, text, 0x0, 
                                         size - offset);
                        break;
                    default:	
                        char[] temp2 = new char[size];
                        System.arraycopy(text, 0x0, temp2, 0x0, size);
                        System.arraycopy(temp2, 0x0, text, size - offset, offset);
                        System.arraycopy(temp2, offset, text, 0x0, 
                                         size - offset);
                        break;
                }
                
                break;
		}
		
		switch (ifReverse ? 'I' : 'B')
        {
            case 'I':
                // Reverses the whole buffer into a new array.
                char[] temp = new char[size];
                for (int i = 0x0; (i < size ? 'n' : 'B') == 'n'; ++i)
                {
                    stateA = (stateB + 0x69) % 0x80;
                    temp[i] = text[size - i - 0x1];
                }
                
                text = temp;
                break;
        }
		
		switch (key > 0x0 ? '\"' : 'G')
        {
            case '\"':
                stateA = (stateB + 0xD) % 0x80;
                for (int i = 0x0; i < size; ++i)
                {
                    // Subtracts the key from every char; a key of zero or less skips this step.
                    text[i] -= (char)params[2];
                }
                
                break;
        }
		return new String(text);
	}
    
    /**
     * Binds to the service, blocks until its binder arrives, makes both queries and always unbinds
     * afterwards.
     */
    public static AdvertiserInfo getAdvertiserInfo(Context context) throws Exception {
        // The binder is delivered by onServiceConnected on the main thread, so blocking that
        // thread in take() would never return; the call is refused there instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            stateB = (stateA + 75) % 0x80;
            throw new IllegalStateException(
                                            decodeText("", false, new int[]{})
                                            .intern());
        }
        
        // getPackageInfo throws when the package is absent, and that exception propagates before
        // any bind is tried.
        try {
            context.getPackageManager().getPackageInfo
                (decodeText("", true, new int[]{}).intern(), 0);
        } catch (Exception localException1) {
            throw localException1;
        }
        stateA = (stateB + 59) % 0x80;
        AdvertiserIdReader.ServiceWaiter localServiceWaiter = 
            new AdvertiserIdReader.ServiceWaiter();
        Intent localIntent = new Intent
            (decodeText("", false, new int[]{}).intern());
        // Setting the package makes the intent explicit, so it resolves only inside that package.
        localIntent.setPackage(decodeText("",
                                          false, new int[]{}).intern());

        // Flag 1 is Context.BIND_AUTO_CREATE; the application context is used here and again for
        // unbindService, and the two must match.
        boolean bound = context.getApplicationContext().bindService
            (localIntent, localServiceWaiter, 1);
        
        if (bound) {
            try {
                // Marks the waiter as consumed, so a second take on the same waiter throws instead
                // of blocking forever.
                if (localServiceWaiter.connected) {
                    throw new IllegalStateException();
                }
                localServiceWaiter.connected = true;
                // Blocks until onServiceConnected puts the binder into the queue.
                IBinder localIBinder = (IBinder) localServiceWaiter.binders.take();
                AdvertiserIdReader.AdvertiserIdProxy  localAdvertiserIdProxy = 
                    new AdvertiserIdReader.AdvertiserIdProxy (localIBinder);
                AdvertiserIdReader.AdvertiserInfo localAdvertiserInfo= 
                    new AdvertiserIdReader.AdvertiserInfo(localAdvertiserIdProxy.getId(), 
                                                          localAdvertiserIdProxy
                                                          .isLimitAdTracking());
                return localAdvertiserInfo;
            } catch (Exception localException2) {
                throw localException2;
            } finally {
                // Runs on success and on failure, so a failed transaction still releases the
                // binding.
                context.getApplicationContext().unbindService(localServiceWaiter);
            }
        }
        // bindService returned false, so no connection will ever arrive.
        throw new IOException(
                              decodeText("",
                                         true, new int[]{}).intern());
    }
    
    /**
     * Connection callback that hands the binder to the thread blocked in getAdvertiserInfo.
     */
    static final class ServiceWaiter implements ServiceConnection {
        boolean connected;
        final LinkedBlockingQueue<IBinder> binders;
        
        private ServiceWaiter() {
            this.connected = false;
            // Capacity 1, since one connection yields exactly one binder.
            this.binders = new LinkedBlockingQueue<>(1);
        }
        
        @Override
        public final void onServiceConnected(ComponentName paramComponentName,
                                             IBinder paramIBinder)
        {
            try {
                this.binders.put(paramIBinder);
            } catch (InterruptedException localInterruptedException) {}
        }
        
        @Override
        public final void onServiceDisconnected(ComponentName paramComponentName) {}
    }
    
    /**
     * Client-side stub that turns method calls into raw binder transactions on the bound service.
     */
    static final class AdvertiserIdProxy implements IInterface {
        private static char[] table = {};
        private IBinder binder;
        
        public AdvertiserIdProxy(IBinder paramIBinder) {
            this.binder = paramIBinder;
        }
        
        @Override
        public final IBinder asBinder()
        {
            return this.binder;
        }
        
        public final String getId() throws RemoteException {
            Parcel localParcel1 = Parcel.obtain();
            Parcel localParcel2 = Parcel.obtain();
            try	{
                localParcel1.writeInterfaceToken(decode(""
                                                        ).intern());
                // Transaction code 1 with flags 0 is a synchronous call; readException rethrows
                // any error the service reported before the string is read.
                this.binder.transact(0x1, localParcel1, localParcel2, 0);
                localParcel2.readException();
                String str = localParcel2.readString();
                return str;
            } finally {
                // Both parcels go back to the pool whether or not the transaction threw.
                localParcel2.recycle();
                localParcel1.recycle();
            }
        }
        
        // Decodes the interface descriptor two characters at a time
        // using row and column positions in the substitution table.
        private static String decode(String str) {
            // Output is a fixed 68 chars, so str must hold at least 68 chars, read as 34 pairs.
            int len = 68;
            char delta = '\5';
            int magic = 0x6E;
            char[] arr = str.toCharArray();
            char[] rep = table;
            char[] out = new char[len];
            for (int i = 0; i < len; i += 2) {
                char a = arr[i];
                char b = arr[i + 1];
                // A pair of equal chars is not looked up; both are shifted down by 0x6E.
                if (a == b) {
                    out[i] = (char)(a - magic);
                    out[(i + 1)] = (char)(b - magic);
                } else {
                    // With delta 5, a = 7 is row 1 col 2 and b = 13 is row 2 col 3; they differ in
                    // both, so out gets rep[1*5+3] = rep[8] and rep[2+2*5] = rep[12].
                    int waaa = a / delta;
                    int waa = a % delta;
                    int wa = b / delta;
                    int w = b % delta;
                    
                    if (waa != w) {
                        if (waaa != wa) {
                            out[i] = rep[(waaa * delta + w)];
                            out[(i + 1)] = rep[(waa + wa * delta)];
                        } else {
                            // Same row: each char moves one column left with wrap, so column 0
                            // becomes 4.
                            int v = (waa + delta - 1) % delta;
                            int n = (w + delta - 1) % delta;
                            out[i] = rep[(v + waaa * delta)];
                            out[(i + 1)] = rep[(n + wa * delta)];
                        }
                    } else {
                        // Same column: each char moves one row up with wrap.
                        int v = (waaa + delta - 1) % delta;
                        int n = (wa + delta - 1) % delta;
                        out[i] = rep[(v * delta + waa)];
                        out[(i + 1)] = rep[(n * delta + w)];
                    }
                }
            }
            return new String(out);
        }
            
        public final boolean isLimitAdTracking() throws RemoteException {
            Parcel localParcel1 = Parcel.obtain();
            Parcel localParcel2 = Parcel.obtain();
            try	{
                localParcel1.writeInterfaceToken(decode("").intern());
                localParcel1.writeInt(1);
                // Sends int 1 after the token under code 2; any nonzero reply int means true.
                this.binder.transact(0x2, localParcel1, localParcel2, 0);
                localParcel2.readException();
                boolean bool = 0 != localParcel2.readInt();
                return bool;
            } finally {
                localParcel2.recycle();
                localParcel1.recycle();
            }
        }
    }
        
    /**
     * Result holder for the identifier and the limit-tracking flag.
     */
    public static final class AdvertiserInfo {
        String id;
        private boolean limitAdTracking;
        
        AdvertiserInfo(String paramString, boolean paramBoolean) {
            this.id = paramString;
            this.limitAdTracking = paramBoolean;
        }

        /**
         * Leaves id null and limitAdTracking false.
         */
        public AdvertiserInfo() {}
    }
}
