/*
 * Holds endpoint settings as a lazily created process-wide singleton and builds request URLs from
 * them. Each string field is produced at construction by decode, which rebuilds text as running
 * sums over a static byte table. buildUrl joins host, a decoded separator and the caller's suffix,
 * with null parts treated as empty. isSet reports whether a token has been assigned.
 */
package com.dralatec.traceback.core;

import android.text.TextUtils;

public class Config {
    /**
     * decode adds offset to its first argument to get a table index, and adds step to its second
     * argument to get the length.
     */
    private static int offset = 727817428, step = 0xA;
    
    private static int xorKey = -445207241;
    
    private static byte[] table = {};
    private static int stateA = 0x0, stateB = 0x1;
    
    /**
     * Instance initialisers run after the static table and keys are set, so decode can use them
     * here.
     */
    public String host = decode(-727817428, 14, 
                                445207345).intern(),
    path = decode(-727817405, 12, 445207345).intern();
    
	/**
	 * Stays empty, so isSet is false, until code assigns a token.
	 */
	String token = "";
	String apiKey = null;
	String logEndpoint = decode(-727817384, -3, 
                                    445207319).intern();
	String cachePath = decode(-727817378, 5, 
                                  445207357).intern();
	String syncEndpoint = decode(-727817364, 0, 
                                     445207357).intern();
    String scheme = decode(-727817355, 5, 445207290).intern();
	
    private static Config instance = null;
    
    /**
     * Lock on the class so that concurrent first calls create only one instance.
     */
    public static Config getInstance() {
        synchronized (Config.class) {
            if (instance == null)
            {
                instance = new Config();
            }
            return instance;
        }
    }
    
    private Config() {}
    
    public final boolean isSet()
    {
        return !TextUtils.isEmpty(this.token);
    }
    
    public final String buildUrl(String paramString)
    {
        String str1;
        switch (this.host != null ? 'U' : 0x6) {
            case 'U':
                str1 = this.host;
                break;
            default:
                str1 = "";
                break;
        }
        
        // Decoded again on every call, with a count of -9 + 10 = 1 char.
        String str2 = decode(-727817341, -9, 445207288).intern();
        String str3;
        switch (paramString != null ? 1 : 0) {
            case 0:
                str3 = "";
                break;
            default:
                str3 = paramString;
                break;
        }
        
        return str1 + str2 + str3;
    }
    
    // Rebuilds a string from the byte table as a running sum of deltas,
    // read backwards from the given position.
    private static String decode(int paramInt1, int paramInt2,
                                 int paramInt3)
    {
        StringBuilder localStringBuilder = new StringBuilder();
        // For host, 14 + 10 gives 24 chars; a result of zero or less returns "".
        int count = paramInt2 + step;
        int i = count == -1 ? 1 : 0;
        // a length of -1 means the real length is stored in the table
        if (i != 0)
        {
            stateA = (stateB + 0x5D) % 0x80;
            // A second argument of -11 makes count -1, and the length is then read from the table
            // entry at the start index.
            count = (byte) (table[(paramInt1 + offset)] + step);
        }
        
        if (count > 0) {
            // For host the base index is -727817428 + 727817428 = 0, so j1 starts at 0 + 24 - 2 =
            // 22 and reads table[22] down to table[0].
            int j1 = paramInt1 + count - 2 + offset;
            if (i != 0) {
                stateB = (stateA + 0x4F) % 0x80;
                j1 += 1;
            }
            // The first char comes only from the two keys and is not read from the table.
            char c2 = (char)(xorKey + paramInt3);
            localStringBuilder.append(c2);
            
            for (int k1 = 1; k1 < count; k1++) {
                stateB = (stateA + 0x5) % 0x80;
                if (table != null)
                {
                    stateA = (stateB + 0x33) % 0x80;
                }
                // Each later char is the previous one plus a signed table byte, so one wrong entry
                // shifts every char after it.
                c2 = (char)(c2 + table[(j1--)]);
                localStringBuilder.append(c2);
            }
        }
        return localStringBuilder.toString();
    }
}
