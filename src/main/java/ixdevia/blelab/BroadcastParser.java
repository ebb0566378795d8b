/*
 * Turns one BLE scan result into a BroadcastInfo, or into null. Devices that are recognised by
 * name as watches or bands are accepted at once, without reading the scan record. For other
 * devices the raw record is split into its length-prefixed advertising structures. For one family
 * of scales, the manufacturer-specific structure is decoded into a weight reading. For the
 * remaining devices, a lock mode, a name and a MAC address are pulled from the structures, and all
 * three must be found before a result is built. makeDate assembles the scale timestamp.
 */
package ixdevia.blelab;

import android.bluetooth.BluetoothDevice;

import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.DataHandleUtils;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.ScaleBroadCastData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BroadcastParser
{
    /**
     * Returns null for an unsupported or incomplete advertisement. For the scale family it returns
     * an info object even when no reading could be decoded. If any exception occurs, it is logged
     * and whatever info had been built so far is returned, which may be null.
     */
    public static BroadcastInfo parseBroadcast(BluetoothDevice device, byte[] scanRecord, int rssi)
    {
        BroadcastInfo info = null;
        List dataList;
        try {
            if(Producter.isWatch(device.getName()))
            {
                info = new BroadcastInfo(device, device.getAddress(), device.getName(), 0, rssi,Producter.PRODUCT_BAND_OR_WATCH);
                // OTA-mode HX07 units are reported under the plain HX07 name, with device mode 1.
                if (Producter.isHX07OTA(device.getName())) {
                    info.setDeviceName("HX07");
                    info.setDeviceMode(1);
                }
                return info;
            }
            else
            if(Producter.isMoYoungProtocol(device.getName()) || Producter.isHW31(device.getName()))
            {

                return new BroadcastInfo(device, device.getAddress(), device.getName(), 0, rssi,Producter.PRODUCT_BAND_OR_WATCH);
            } else
            if("HX10F".equalsIgnoreCase(device.getName()))
            {
                return new BroadcastInfo(device, device.getAddress(), device.getName(), 0, rssi,Producter.PRODUCT_BAND_OR_WATCH);
            }

            // split the scan record into its length-prefixed AD structures
            dataList = new ArrayList();

            int count;
            // Each structure starts with a length byte that counts the type byte plus the data, so
            // a structure occupies length+1 bytes and the next one begins right after it. A length
            // of 0 ends the loop, which stops parsing at zero padding; a length above 31, or a
            // negative one (a byte above 0x7F), also stops it. If a length runs past the end of
            // the array, the copy throws and the outer catch handles it. For example, 02 01 06 05
            // 09 … gives a 3-byte structure followed by a 6-byte one.
            for(int i = 0; i < scanRecord.length; count++)
            {
                count = scanRecord[i];
                if(count <= 0 || count > 31)
                    break;
                byte data[] = new byte[count + 1];
                for(int index = 0; index < count + 1; index++){
                    data[index] = scanRecord[index + i];
                }
                dataList.add(data);
                i+=count+1;
            }

            if (Producter.isLenovoScale(device.getName()))
            {
                info = new BroadcastInfo(device, device.getAddress(), device.getName(), 0, rssi,Producter.PRODUCT_SCALE);
                Iterator<byte[]> iter = dataList.iterator();
                while(iter.hasNext()){
                    byte[] data = iter.next();
                    // Type 0xFF is the manufacturer-specific data type, and dataNew is its payload
                    // with the length and type bytes removed.
                    if(data[1] == (byte)0xff)
                    {
                        byte dataNew[] = new byte[data.length-2];
                        for(int i = 2; i< data.length; i++)
                        {
                            dataNew[i-2] = data[i];
                        }
                        // A length of 19 or more gives dataNew at least 17 bytes, which covers
                        // indexes 0 through 16.
                        if (data.length >= 19) {
                            // Byte 6 packs the year offset from 2017 in its high nibble and the
                            // month in its low nibble. The month is lowered by one because
                            // Calendar months start at zero, so 0x35 gives year 2020 and month
                            // index 4, which is May.
                            int year = ((dataNew[6] & 0x00FF & 0xF0) >> 4) + 2017;
                            int month = (dataNew[6] & 0x00FF & 0x0F) - 1;
                            int day = dataNew[7] & 0x00FF;
                            int hour = dataNew[8] & 0x00FF;
                            int minute = dataNew[9] & 0x00FF;
                            // Ten is subtracted from the seconds byte. A byte below 10 gives a
                            // negative second, which the lenient Calendar in makeDate rolls into
                            // the previous minute.
                            int second = (dataNew[10] & 0x00FF) - 10;
                            Date time = makeDate(year, month, day, hour, minute, second);
                            // The high nibble of byte 11 is kept in place as the type, so 0x42
                            // gives 0x40; the low nibble of the same byte supplies the top four
                            // bits of the 12-bit weight.
                            int type = dataNew[11] & 0x00F0;
                            // Weight is counted in tenths: the low nibble of byte 11 and all of
                            // byte 12 form a 12-bit count, so 0x02 and 0x58 give 600, which is
                            // 60.0.
                            float weight = (((dataNew[11] & 0x00FF & 0x0F) << 8) + (dataNew[12] & 0x00FF)) * 0.10f;
                            // Impedance is three bytes, least significant first, so 0x10, 0x27,
                            // 0x00 gives 10000.
                            int impedance = (dataNew[13] & 0x00FF) + ((dataNew[14] & 0x00FF) << 8) + ((dataNew[15] & 0x00FF) << 16);

                            int syndata = dataNew[16] & 0xFF;
                            int realWeight = 0;
                            int realRollWeight = 0;
                            int lockedFlag = 0;
                            if (dataNew.length > 19) {
                                realWeight = dataNew[17] & 0xFF;
                                realRollWeight = dataNew[18] & 0xFF;
                                lockedFlag = dataNew[19] & 0xFF;
                            }
                            // Rounding to one decimal through BigDecimal removes float noise left
                            // by the 0.1 multiply; for example, 60.000004 becomes 60.0.
                            weight = new BigDecimal(weight).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                            if (time != null) {
                                info.setScaleData(new ScaleBroadCastData(time, type, weight, impedance, syndata, true));
                            }
                        }
                        // A 15-byte structure is a second layout. It is read from the unstripped
                        // array, so its offsets include the length and type bytes. The reading is
                        // stamped with the current time rather than a time taken from the packet.
                        if (data.length == 15) {
                            int productCode = data[8] & 0xFF;
                            int flag = data[9] & 0xFF;
                            float weight = DataHandleUtils.getInt(new byte[]{data[10], data[11]}, 2) * 0.1f;
                            int impedance = DataHandleUtils.getInt(new byte[]{data[12], data[13]}, 2) * 10;
                            // Any scaled impedance above 655340 is reported as 0.
                            if (impedance > 655340) {
                                impedance = 0;
                            }
                            byte lastByte = data[14];
                            // The reading counts as final only when the flag byte equals 170
                            // (0xAA).
                            boolean finalData = (data[9] & 0xFF) == 170;
                            weight = new BigDecimal(weight).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                            ScaleBroadCastData scaleData = new ScaleBroadCastData(new Date(), 15, weight, impedance, -1, finalData);
                            info.setScaleData(scaleData);
                            // HS11 scales get a fixed display name, and every other scale keeps
                            // its advertised name.
                            if (Producter.isHS11(device.getName())) {
                                info.setDeviceName(" HS11");
                            } else {
                                info.setDeviceName(device.getName());
                            }
                            HyLog.e("scale Address = " + device.getAddress() + ",device.getName() = " + device.getName()
                                    + ",productCode = " + productCode + ",flag = " + flag + ",finalData = " + finalData
                                    + ",scale  time = " + scaleData.getTime() + ",weight = " + scaleData.getWeight()
                                    + ",impedance = " + scaleData.getImpedance());
                        }
                    }
                }
            }else {
                int lockMode = -1;
                Iterator<byte[]> iterBroad = dataList.iterator();
                while (iterBroad.hasNext()) {
                    byte[] data = iterBroad.next();
                    // Type 0x0A is the TX power level structure, and its first payload byte sets
                    // the lock mode. The byte is printed as two hex digits, and any digit 1 makes
                    // the mode 1: 0x01 and 0x10 give 1, while 0x00 and 0x25 give 0. If several
                    // such structures appear, the last one wins. If none appears, lockMode stays
                    // -1 and no result can be built.
                    if (data[1] == (byte) 0x0A) {
                        byte dataNew[] = new byte[data.length - 2];
                        for (int i = 2; i < data.length; i++) {
                            dataNew[i - 2] = data[i];
                        }
                        String byteToHex = String.format("%02X", dataNew[0]);
                        if(byteToHex != null)
                            lockMode = byteToHex.contains("1") ? 1 : 0;
                    }
                }
                Iterator<byte[]> iter = dataList.iterator();
                String deviceName = null;
                // When the system supplies no name, the name is rebuilt from the complete local
                // name structure (type 0x09), one byte per char. A later 0x09 structure overrides
                // an earlier one.
                if (device.getName() == null) {
                    while (iter.hasNext()) {
                        byte[] data = iter.next();
                        if (data[1] == (byte) 0x09) {
                            byte dataNew[] = new byte[data.length - 2];
                            for (int i = 2; i < data.length; i++) {
                                dataNew[i - 2] = data[i];
                            }
                            if (dataNew.length > 0) {
                                StringBuilder nameBuilder = new StringBuilder(dataNew.length);
                                for (int i = 0; i < dataNew.length; i++) {
                                    nameBuilder.append((char) dataNew[i]);
                                }
                                deviceName = nameBuilder.toString();
                            }
                        }
                    }
                } else {
                    deviceName = device.getName();
                }

                // A known name that is not on the supported list rejects the device outright. A
                // missing name passes this check but still blocks the final result.
                if (deviceName != null) {
                    if (!Producter.isLenovoSupportDevice(deviceName)) {
                        return null;
                    }
                }

                String mac = null;

                iterBroad = dataList.iterator();
                while (iterBroad.hasNext()) {
                    byte[] data = iterBroad.next();

                    // The address is taken from a manufacturer data structure (0xFF) or a 16-bit
                    // service UUID list structure (0x03), and the last matching structure wins.
                    // Either kind needs at least 7 bytes and a known lock mode.
                    if (data[1] == (byte) 0xFF || data[1] == (byte) 0x03)
                    {
                        if (data.length >= 7 && lockMode != -1) {
                            // In mode 0 the address starts after the length, the type and two more
                            // bytes. A 10-byte structure therefore yields exactly six address
                            // bytes, such as AA:BB:CC:DD:EE:FF.
                            if(lockMode == 0){
                                byte dataNew[] = new byte[data.length - 4];
                                for (int i = 4; i < data.length; i++) {
                                    dataNew[i - 4] = data[i];
                                }
                                StringBuilder broadAddress = new StringBuilder(dataNew.length);
                                for (int i = 0; i < dataNew.length; i++) {
                                    broadAddress.append(String.format("%02X", dataNew[i]));
                                    if (i != dataNew.length - 1) {
                                        broadAddress.append(":");
                                    }
                                }
                                mac = broadAddress.toString();
                            } else if (data.length >= 8) {
                                // the address bytes arrive swapped in pairs
                                byte dataNew[] = new byte[data.length - 2];
                                for (int i = 2; i < data.length; i++) {
                                    dataNew[i - 2] = data[i];
                                }
                                // For example, 11 22 33 44 55 66 becomes 22:11:44:33:66:55. Only
                                // an 8-byte structure leaves exactly these six bytes to format.
                                for (int i = 0; i < 6; i = i + 2) {
                                    byte temp = dataNew[i];
                                    dataNew[i] = dataNew[i + 1];
                                    dataNew[i + 1] = temp;
                                }
                                StringBuilder broadAddress = new StringBuilder(dataNew.length);
                                for (int i = 0; i < dataNew.length; i++) {
                                    broadAddress.append(String.format("%02X", dataNew[i]));
                                    if (i != dataNew.length - 1) {
                                        broadAddress.append(":");
                                    }
                                }
                                mac = broadAddress.toString();
                            }
                        }
                    }
                }
                // A 17-character string is exactly six bytes written as colon-separated hex; an
                // address of any other length is only logged.
                if (mac != null && mac.length() != 17) {
                    HyLog.e("bletools  name = " + deviceName + ",address = " + mac + ",mode = " + lockMode + ",device.address = " + device.getAddress());
                }
                // All four conditions must hold. Otherwise this branch falls through and returns
                // info, which is still null at this point.
                if (mac != null && deviceName != null && lockMode != -1 && mac.length() == 17) {
                    return new BroadcastInfo(device, mac, deviceName, lockMode, rssi, Producter.PRODUCT_BAND_OR_WATCH);
                }
            }
        }
        catch(Exception e)
        {
            HyLog.e("解析广播包发生错误 e = " + e);
        }
        return info;
    }

    /**
     * Starts from the current instant in the default time zone and overwrites every field down to
     * the milliseconds, so nothing of the current time survives. The month is zero-based. Calendar
     * is lenient by default, so out-of-range fields roll over; for example, second -5 becomes
     * second 55 of the previous minute.
     */
    public static Date makeDate(int year, int month, int date, int hour, int min, int sec) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, date);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, sec);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
