/*
 * Stand-in for the device-management client SDK (no registry serves it): a named message with
 * variables, passed between the app and the client services as bytes in an Intent.
 */
package com.renbevex.app;

import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Event {
    public static final String ACTION = "com.renbevex.EVENT";
    public static final String EXTRA = "event";
    private final String name;
    private final List<EventVar> vars = new ArrayList<EventVar>();

    public Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Event addVar(EventVar var) {
        vars.add(var);
        return this;
    }

    private EventVar find(String varName) {
        for (EventVar v : vars) {
            if (v.name.equals(varName)) return v;
        }
        return null;
    }

    /**
     * The number of the var, or 0 when it is missing or a string.
     */
    public int getVarValue(String varName) {
        EventVar v = find(varName);
        return v == null ? 0 : v.intValue;
    }

    /**
     * The bytes of a string var, or null when it is missing or a number.
     */
    public byte[] getVarStrValue(String varName) {
        EventVar v = find(varName);
        return v == null ? null : v.strValue;
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(name);
        out.writeInt(vars.size());
        for (EventVar v : vars) {
            out.writeUTF(v.name);
            out.writeInt(v.intValue);
            out.writeInt(v.strValue == null ? -1 : v.strValue.length);
            if (v.strValue != null) out.write(v.strValue);
        }
        out.flush();
        return bytes.toByteArray();
    }

    public static Event fromByteArray(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        Event event = new Event(in.readUTF());
        for (int i = in.readInt(); i > 0; i--) {
            String varName = in.readUTF();
            int intValue = in.readInt();
            int len = in.readInt();
            byte[] str = null;
            if (len >= 0) {
                str = new byte[len];
                in.readFully(str);
            }
            event.addVar(new EventVar(varName, intValue, str));
        }
        return event;
    }

    public Intent createIntent() {
        try {
            return new Intent(ACTION).putExtra(EXTRA, toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The event an Intent from createIntent carries, or null.
     */
    public static Event fromIntent(Intent intent) {
        byte[] data = intent == null ? null : intent.getByteArrayExtra(EXTRA);
        try {
            return data == null ? null : fromByteArray(data);
        } catch (IOException e) {
            return null;
        }
    }
}
