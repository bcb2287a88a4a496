/*
 * Keeps one preference set in two copies: Android SharedPreferences named spName, and a store d
 * opened on a folder under external storage. The constructor reconciles the two copies. It
 * compares the "t" stamps, or the "t2" stamps when useSecondTimestamp is set, and copies one side
 * over the other. putString and remove stage each change in editors for both copies. commit stamps
 * "t", writes both copies and reopens them. getString reads the local copy first and falls back to
 * the external one.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ta.utdid2.a.a.g;

import java.io.File;
import java.util.Map;

public class c
{
  /**
   * b holds spName and c holds folderName; commit uses both to reopen the two copies later.
   */
  private String b = "";
  private String c = "";
  private boolean f = false;
  /**
   * g_3 is set when storage is "mounted" or "mounted_ro"; h only when "mounted". Only h lets b()
   * create an external editor.
   */
  private boolean g_3 = false;
  private boolean h = false;
  /**
   * a is the local SharedPreferences, a_4 the external copy from a_7, and a_5 and a_6 are their
   * lazily created editors.
   */
  private SharedPreferences a = null;
  private b a_4 = null;
  private SharedPreferences.Editor a_5 = null;
  private b.a a_6 = null;
  private Context mContext = null;
  private d a_7 = null;
  /**
   * i mirrors useSecondTimestamp: it switches reconciliation to "t2" and stops commit from writing
   * "t".
   */
  private boolean i = false;

  public c(final Context context, final String folderName, final String spName, final boolean isPrimary, final boolean useSecondTimestamp) {
    this.f = isPrimary;
    this.i = useSecondTimestamp;
    this.b = spName;
    this.c = folderName;
    mContext = context;
    long localTime = 0L;
    if (context != null) {
      a = context.getSharedPreferences(spName, 0);
      localTime = a.getLong("t", 0L);
    }
    String externalStorageState = null;
    try {
      externalStorageState = Environment.getExternalStorageState();
    }
    catch (Exception ex) {
      ThrowableExtension.printStackTrace(ex);
    }
    if (g.a(externalStorageState)) {
      g_3 = false;
      h = false;
    }
    else if (externalStorageState.equals("mounted")) {
      g_3 = true;
      h = true;
    }
    else if (externalStorageState.equals("mounted_ro")) {
      g_3 = true;
      h = false;
    }
    else {
      g_3 = false;
      h = false;
    }
    // Reconcile the local and external copies by their stored timestamps
    long externalTime;
    // Leaving through break sync keeps the externalTime already read. Leaving through readFailed,
    // or finding no usable store, resets it to 0 below.
    sync: {
      readFailed: {
        if (g_3 || h) {
          if (context != null && !g.a(folderName)) {
            this.a_7 = a(folderName);
            final d store = this.a_7;
            if (store != null) {
              try {
                a_4 = store.a(spName, 0);
                externalTime = a_4.getLong("t", 0L);
              }
              catch (Exception ex) {
                break readFailed;
              }
              try {
                // By "t", the newer side wins and ties favour local. For example, local 500 and
                // external 300 copy local over external.
                if (!useSecondTimestamp) {
                  if (localTime > externalTime) {
                    a(a, a_4);
                    a_4 = a_7.a(spName, 0);
                  }
                  else if (localTime < externalTime) {
                    a(a_4, a);
                    a = context.getSharedPreferences(spName, 0);
                  }
                  else if (localTime == externalTime) {
                    a(a, a_4);
                    a_4 = a_7.a(spName, 0);
                  }
                  break sync;
                }
                localTime = a.getLong("t2", 0L);
              }
              catch (Exception ex) {
                break sync;
              }
              secondTime: {
                try {
                  externalTime = a_4.getLong("t2", 0L);
                }
                catch (Exception ex) {
                  break secondTime;
                }
                try {
                  // By "t2", the smaller positive stamp wins, and a zero counts as missing. For
                  // example, local 100 and external 200 copy local outward; local 0 and external
                  // 200 copy external inward.
                  if (localTime < externalTime && localTime > 0L) {
                    a(a, a_4);
                    a_4 = a_7.a(spName, 0);
                  }
                  else if (localTime > externalTime && externalTime > 0L) {
                    a(a_4, a);
                    a = context.getSharedPreferences(spName, 0);
                  }
                  else if (localTime == 0L && externalTime > 0L) {
                    a(a_4, a);
                    a = context.getSharedPreferences(spName, 0);
                  }
                  else if (externalTime == 0L && localTime > 0L) {
                    a(a, a_4);
                    a_4 = a_7.a(spName, 0);
                  }
                  else if (localTime == externalTime) {
                    a(a, a_4);
                    a_4 = a_7.a(spName, 0);
                  }
                }
                catch (Exception ex) {
                }
              }
              break sync;
            }
          }
        }
      }
      externalTime = 0L;
    }
    // Equal nonzero stamps end construction. Otherwise "t2" is set to now in both copies. With i
    // set, that happens only when both stamps are 0, as the check below returns in every other
    // case.
    if (localTime == externalTime && (localTime != 0L || externalTime != 0L)) {
      return;
    }
    final long currentTimeMillis = System.currentTimeMillis();
    if (this.i) {
      if (!this.i || localTime != 0L || externalTime != 0L) {
        return;
      }
    }
    if (this.a != null) {
      final SharedPreferences.Editor edit = this.a.edit();
      edit.putLong("t2", currentTimeMillis);
      edit.commit();
    }
    try {
      if (this.a_4 != null) {
        final b.a externalEdit = this.a_4.a();
        externalEdit.a("t2", currentTimeMillis);
        externalEdit.commit();
      }
    }
    catch (Exception ex) {
    }
  }
  
  /**
   * Also caches the new store in a_7, which commit later uses to reopen a_4.
   */
  private d a(final String s) {
    final File externalDir = this.a_4(s);
    if (externalDir != null) {
      return this.a_7 = new d(externalDir.getAbsolutePath());
    }
    return null;
  }
  
  /**
   * Creates the folder under the external storage directory if it is missing; the result of mkdirs
   * is not checked.
   */
  private File a_4(final String s) {
    final File externalStorageDirectory = Environment.getExternalStorageDirectory();
    if (externalStorageDirectory != null) {
      final File file = new File(String.format("%s%s%s", externalStorageDirectory.getAbsolutePath(), File.separator, s));
      if (!file.exists()) {
        file.mkdirs();
      }
      return file;
    }
    return null;
  }
  
  /**
   * Copies local into external after calling editor.b(). Only String, Integer, Long, Float and
   * Boolean values are copied, and a failing commit is swallowed.
   */
  private void a(final SharedPreferences preferences, final b target) {
    if (preferences != null && target != null) {
      final b.a editor = target.a();
      if (editor != null) {
        editor.b();
        for (final Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
          final String key = entry.getKey();
          final Object value = entry.getValue();
          if (value instanceof String) {
            editor.a(key, (String)value);
          }
          else if (value instanceof Integer) {
            editor.a(key, (int)value);
          }
          else if (value instanceof Long) {
            editor.a(key, (long)value);
          }
          else if (value instanceof Float) {
            editor.a(key, (float)value);
          }
          else {
            if (!(value instanceof Boolean)) {
              continue;
            }
            editor.a(key, (boolean)value);
          }
        }
        try {
          editor.commit();
        }
        catch (Exception ex) {
        }
      }
    }
  }
  
  /**
   * Replaces the local contents with the external entries: clear() drops local-only keys and any
   * other value types are skipped.
   */
  private void a(final b source, final SharedPreferences preferences) {
    if (source != null && preferences != null) {
      final SharedPreferences.Editor edit = preferences.edit();
      if (edit != null) {
        edit.clear();
        for (final Map.Entry entry : source.getAll().entrySet()) {
          final String key = (String)entry.getKey();
          final Object value = entry.getValue();
          if (value instanceof String) {
            edit.putString(key, (String)value);
          }
          else if (value instanceof Integer) {
            edit.putInt(key, (int)value);
          }
          else if (value instanceof Long) {
            edit.putLong(key, (long)value);
          }
          else if (value instanceof Float) {
            edit.putFloat(key, (float)value);
          }
          else {
            if (!(value instanceof Boolean)) {
              continue;
            }
            edit.putBoolean(key, (boolean)value);
          }
        }
        edit.commit();
      }
    }
  }
  
  /**
   * When a_4.b() returns false, pending edits are pushed through commit() before that result is
   * returned.
   */
  private boolean c() {
    if (this.a_4 != null) {
      final boolean result = this.a_4.b();
      if (!result) {
        this.commit();
      }
      return result;
    }
    return false;
  }
  
  /**
   * The external editor is created only when storage was writable at construction (h). Both
   * editors persist until commit.
   */
  private void b() {
    if (this.a_5 == null && this.a != null) {
      this.a_5 = this.a.edit();
    }
    if (this.h && this.a_6 == null && this.a_4 != null) {
      this.a_6 = this.a_4.a();
    }
    this.c();
  }
  
  public void putString(final String str, final String str2) {
    if (g.a(str)) {
      return;
    }
    // "t" is reserved for the timestamp commit writes, so callers cannot set or remove it.
    if (str.equals("t")) {
      return;
    }
    this.b();
    if (this.a_5 != null) {
      this.a_5.putString(str, str2);
    }
    if (this.a_6 != null) {
      this.a_6.a(str, str2);
    }
  }
  
  public void remove(final String str) {
    if (g.a(str)) {
      return;
    }
    if (str.equals("t")) {
      return;
    }
    this.b();
    if (this.a_5 != null) {
      this.a_5.remove(str);
    }
    if (this.a_6 != null) {
      this.a_6.a(str);
    }
  }
  
  public boolean commit() {
    final long currentTimeMillis = System.currentTimeMillis();
    boolean result = true;
    if (this.a_5 != null) {
      // The "t" stamp goes into the same local commit as the caller's edits, so the local data and
      // its stamp are saved together.
      if (!this.i && this.a != null) {
        this.a_5.putLong("t", currentTimeMillis);
      }
      if (!this.a_5.commit()) {
        result = false;
      }
    }
    if (this.a != null && this.mContext != null) {
      this.a = this.mContext.getSharedPreferences(this.b, 0);
    }
    String externalStorageState = null;
    try {
      externalStorageState = Environment.getExternalStorageState();
    }
    catch (Exception ex) {
      ThrowableExtension.printStackTrace(ex);
    }
    if (!g.a(externalStorageState)) {
      if (externalStorageState.equals("mounted")) {
        // When no external copy exists yet, this opens one and seeds it: local to external
        // normally, external to local when i is set. The new editor a_6 is not committed in this
        // call.
        if (this.a_4 == null) {
          final d store = this.a(this.c);
          if (store != null) {
            this.a_4 = store.a(this.b, 0);
            if (!this.i) {
              this.a(this.a, this.a_4);
            }
            else {
              this.a(this.a_4, this.a);
            }
            this.a_6 = this.a_4.a();
          }
        }
        else {
          try {
            if (this.a_6 != null && !this.a_6.commit()) {
              result = false;
            }
          }
          catch (Exception ex) {
            result = false;
          }
        }
      }
      // The external copy is reopened through a_7 so later reads see the data just committed.
      if (externalStorageState.equals("mounted") || (externalStorageState.equals("mounted_ro") && this.a_4 != null)) {
        try {
          if (this.a_7 != null) {
            this.a_4 = this.a_7.a(this.b, 0);
          }
        }
        catch (Exception ex) {
        }
      }
    }
    return result;
  }
  
  /**
   * A local value that g.a accepts falls through to the external copy. "" is returned when neither
   * copy is open.
   */
  public String getString(final String s) {
    this.c();
    if (this.a != null) {
      final String string = this.a.getString(s, "");
      if (!g.a(string)) {
        return string;
      }
    }
    if (this.a_4 != null) {
      return this.a_4.getString(s, "");
    }
    return "";
  }
}
