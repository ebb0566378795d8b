/*
 * Maps device model name strings to protocol families, to numeric manufacturer codes and back, and
 * to yes/no answers about what each model supports. Everything is static: the string and int
 * constants, grouped partly in nested classes, are the only shared data, and each method reads one
 * name and returns a value without keeping state. getDeviceProtocolType runs five family checks in
 * a fixed order and returns the first match. deviceTypeToManufacturer and manufacturerToDeviceType
 * translate between names and codes in both directions. Most checks compare whole names
 * case-sensitively, but some test substrings or ignore case, so one name can pass one check and
 * fail a similar one.
 */
package ixdevia.desaypatterns.patterns;

/**
 * Has no instance fields, and every member is static, so callers use the class name directly and
 * there is nothing to initialise or share between threads.
 */
public class Producter {


    /**
     * Two leading spaces make this a different string from HW02, because every comparison here
     * uses equals without trimming. It therefore counts as its own model: deviceTypeToManufacturer
     * gives it "066", while "HW02" gets "053".
     */
    public static final String __HW02    = "  HW02";

    /**
     * 型号
     */


    public static final String HW01       = "HW01";
    /**
     * Spelling variants below are separate models. "HW01 Plus" and "HW01Plus" differ only by a
     * space, yet get codes "056" and "071", and some checks accept only one of them.
     */
    public static final String HW01mini    = "HW01-mini";
    public static final String HW02       = "HW02";
    public static final String HW02_PLUS  = "HW02 Plus";
    public static final String HW02PLUS   = "HW02Plus";
    public static final String HW01_PLUS  = "HW01 Plus";
    public static final String HW01PLUS   = "HW01Plus";
    public static final String HX03       = "HX03";
    /**
     * The leading space separates _HX03 (" HX03", code "085") from HX03 ("HX03", code "072").
     * Checks that must cover both list both strings.
     */
    public static final String _HX03      = " HX03";
    public static final String HX03F       = "HX03F";
    public static final String HX03W      = "HX03W";
    public static final String _HX03W     = " HX03W";


    public static final String HX06       = "HX06";
    /**
     * HX10F is not HYProtocol.HW10F: they differ in the second letter. isModelHX11 and isModelD6
     * count HX10F with the HX11 names, while isHX11Data and isDeviceHX11Series do not.
     */
    public static final String HX10F      = "HX10F";

    /**
     * The HX11 group maps to codes "111", "112" and "113". isSupportSpecialSportSync excludes only
     * the exact plain HX11 from this group.
     */
    public static final String HX11       = "HX11";
    public static final String HX11_BR       = "HX11 BR";
    public static final String HX11_PL       = "HX11 PL";



    /**
     * The fifteen HS names are the scales: isScale and isLenovoScale accept exactly these, and
     * getScaleModel splits them into two groups.
     */
    public static final String HS10       = "HS10";
    public static final String HS01       = "HS01";
    public static final String HS02       = "HS02";
    public static final String HS03       = "HS03";
    public static final String HS12       = "HS12";
    public static final String HS13       = "HS13";
    public static final String HS17       = "HS17";
    public static final String HS11     = "HS11";
    /**
     * With its leading space, _HS11 gets code 1013 rather than HS11's 1006. Of the two, only _HS11
     * is in isBroadcastScale.
     */
    public static final String _HS11    = " HS11";


    public static final String HS23 = "HS23";
    public static final String HS25 = "HS25";
    public static final String HS26 = "HS26";
    public static final String HS20F = "HS20F";
    public static final String HS21F = "HS21F";
    public static final String HS22F = "HS22F";

    /**
     * 广播中的厂号码
     */


    public static final int HS01_MANUF_CODE = 1001;
    /**
     * Each HS*_MANUF_CODE equals the number that deviceTypeToManufacturer returns as text for the
     * same name, and manufacturerToDeviceType maps that number back. For example, HS12_MANUF_CODE
     * 1007 pairs with "1007" and with case 0x3EF. The values do not follow name order: HS12 is
     * 1007, HS17 is 1008 and HS13 is 1009.
     */
    public static final int HS02_MANUF_CODE = 1002;
    public static final int HS03_MANUF_CODE = 1003;
    public static final int HS10_MANUF_CODE = 1004;
    public static final int HS12_MANUF_CODE = 1007;
    public static final int HS13_MANUF_CODE = 1009;
    public static final int HS17_MANUF_CODE = 1008;
    public static final int HS11_MANUF_CODE = 1006;
    public static final int _HS11_MANUF_CODE = 1013;


    public static final int HS23_MANUF_CODE = 1014;
    public static final int HS25_MANUF_CODE = 1015;
    public static final int HS26_MANUF_CODE = 1016;
    public static final int HS20F_MANUF_CODE = 1010;
    public static final int HS21F_MANUF_CODE = 1011;
    public static final int HS22F_MANUF_CODE = 1012;



    public static final int PRODUCT_BAND_OR_WATCH = 7001;
    public static final int PRODUCT_SCALE = 7002;


    /**
     * These six codes are the only values getDeviceProtocolType returns. 9000 comes back for null
     * and for any name that none of the five family checks accepts.
     */
    public static final int DEVICE_PROTOCOL_UNKNOW = 9000;
    public static final int DEVICE_PROTOCOL_IXDEVIA = 9001;
    public static final int DEVICE_PROTOCOL_WEIKE = 9002;
    public static final int DEVICE_PROTOCOL_HENGYUN = 9003;
    public static final int DEVICE_PROTOCOL_MTK = 9004;
    public static final int DEVICE_PROTOCOL_MOYANG = 9005;




    /**
     * getScaleModel returns 501 or 502 for HS scale names and -1 for everything else, so -1 never
     * collides with these two.
     */
    public static final int LENOVO_SCALE_MODEL_LEFU      = 501;
    public static final int LENOVO_SCALE_MODEL_XINYU     = 502;

    public static final int BACKGROUND_SERVICE_MANUF_CODE = 0x7D1;//2001


    public static final int DEVICE_BASE_MODEL_502 = 4001;
    public static final int DEVICE_BASE_MODEL_521 = 4002;
    public static final int DEVICE_BASE_MODEL_522 = 4003;
    public static final int DEVICE_BASE_MODEL_103 = 4004;
    public static final int DEVICE_BASE_MODEL_HW  = 4005;




    /**
     * The Watch strings repeat text from the protocol classes: HX07, HX07_OTA, HX09, HW19 and HW29
     * equal CHENGYUProtocol's fields, and HW07 and HW16 equal MTKProtocol's. isWatch reads this
     * copy, while other checks read the protocol classes, so both copies must stay equal.
     */
    public static class Watch {
        public static final String HX07 = "HX07";
        /**
         * HX07_OTA does not contain "HX07", so isWatch, isWeiKeProtocol and isHX07 have to test it
         * separately.
         */
        public static final String HX07_OTA   = "Huntersun-BLE";
        public static final String HX09 = "HX09";
        public static final String HW19 = "HW19";
        public static final String HW29 = "HW29";
        public static final String HW16 = "HW16";
        public static final String HW11 = "HW11";
        public static final String HW07 = "HW07";
    }

    /**
     * Several names here differ from the top-level constants only by an inner space, so they are
     * separate models. "HX 03" contains the HYProtocol substring and gets 9003 from
     * getDeviceProtocolType and code "200". "HX03" contains no HYProtocol substring, so it falls
     * through to the exact isIxdeviaProtocol list and gets 9001 and "072".
     */
    public static class HYProtocol{
        //HX03    +HX06
        public static final String HX03      ="HX 03";
        public static final String HX06      ="HX 06";
        public static final String HX06H     ="HX06H";
        public static final String HX06H_BR  ="HX06H BR";
        public static final String HX06H_PL  ="HX06H PL";

        public static final String HW31      ="HW31";

        //HX06H+/HX06H series
        public static final String HX_06H = "HX 06H";

        public static final String HX03F = "HX 03F";

        /**
         * The MANUF_CODE values here are exactly the strings that deviceTypeToManufacturer returns
         * for these names and the switch cases 0xC8 to 0xD0. Code 203 belongs to "HX 03F", while
         * the top-level "HX03F" uses "078".
         */
        public static final int MANUF_CODE_HX03 = 200;
        public static final int MANUF_CODE_HX06 = 201;
        public static final int MANUF_CODE_HX06H = 202;
        public static final int MANUF_CODE_HX06H_BR  = 206;
        public static final int MANUF_CODE_HX06H_PL  = 207;
        public static final int MANUF_CODE_HX_06H = 205;
        public static final int MANUF_CODE_HX03F = 203;//03F
        public static final int MANUF_CODE_HW31 = 204;
        /**
         * HW10F contains one of the substrings isHYProtocolBand looks for, so
         * getDeviceProtocolType classifies it as 9003. It is also the single name that
         * isQingchengDevice accepts.
         */
        public static final String HW10F = "HW10F";
        public static final int MANUF_CODE_HW10F = 208;// 清橙手表
    }
    /**
     * getDeviceProtocolType reports these names as DEVICE_PROTOCOL_WEIKE through the substring
     * tests in isWeiKeProtocol. HX09 has no MANUF_CODE, and deviceTypeToManufacturer returns "0"
     * for it and for HX07_OTA.
     */
    public static class CHENGYUProtocol{
        //HX07系列
        public static final String HX07       = "HX07";
        public static final String HX07_OTA   = "Huntersun-BLE";
        public static final int MANUF_CODE_HX07    = 401;
        public static final String HX09       = "HX09";
        //HW19系列
        public static final String HW19       = "HW19";
        public static final int MANUF_CODE_HW19     = 402;
        public static final String HW29    = "HW29";
        public static final int MANUF_CODE_HW29    =  403;
    }
    /**
     * No manufacturer codes exist for these two names. deviceTypeToManufacturer returns "0" for
     * "HW07" and "HW16", while isMTKProtocol, by substring, makes getDeviceProtocolType return
     * 9004.
     */
    public static class MTKProtocol{
        //HW07系列
        public static final String HW07 = "HW07";
        public static final String HW16 = "HW16";
    }

    /**
     * HW10H_BP and P8A have no MANUF_CODE of their own. deviceTypeToManufacturer gives HW10H_BP
     * the HW10H_BR code "306" and returns "0" for P8A. Codes 303 and 308 are not assigned to any
     * name here.
     */
    public static class MoYoungProtocol{
//        HW25/HW25 +
        public static final String HW25       = "HW25";
        public static final String HW25P      = "HW25P";
        public static final String HW25P_PL   = "HW25P PL";
        public static final int MANUF_CODE_HW25    = 301;
        public static final int MANUF_CODE_HW25P   = 304;
        public static final int MANUF_CODE_HW25P_PL  =310;

        /**
         * isMoYoungProtocol matches HX10 and HX10S only as whole names, ignoring case. Every other
         * name in this class is matched there as a substring.
         */
        public static final String HX10 = "HX10";
        public static final String HX10S = "HX10S";
        public static final int MANUF_CODE_HX10 = 302;
        public static final int MANUF_CODE_HX10S = 313;

        public static final String HW10H      = "HW10H";
        public static final String HW10H_BR   = "HW10H BR";
        public static final String HW10H_BP   = "HW10H BP";
        public static final String HW10H_PL   = "HW10H PL";
        public static final String HW25H      = "HW25H";
        public static final String HW25H_PL   = "HW25H PL";
        public static final String HW25H_PL1  = "HW25H PL1";
        public static final String HW25S      = "HW25S";
        /**
         * P8A holds a space and a lower-case letter. Every check compares it case-sensitively, so
         * a name such as "P8 A" matches none of them.
         */
        public static final String P8A        = "P8 a";
        public static final int MANUF_CODE_HW10H    = 305;
        public static final int MANUF_CODE_HW10H_BR  = 306;
        public static final int MANUF_CODE_HW10H_PL  = 307;
        public static final int MANUF_CODE_HW25H     = 309;
        public static final int MANUF_CODE_HW25H_PL  = 311;
        public static final int MANUF_CODE_HW25H_PL1 = 312;
        public static final int MANUF_CODE_HW25S     = 314;

    }

    /**
     * 根据设备型号判断所用协议
     */
    public static int getDeviceProtocolType(String deviceType) {
        // The checks run in this order and the first that accepts decides, which matters because
        // four of the five tests match substrings. A name containing both "HW31" and "HW25"
        // returns 9003, because isHYProtocolBand runs before isMoYoungProtocol. Traces: "HX06" has
        // no "HX 06" substring, so it reaches the exact isIxdeviaProtocol list and gets 9001.
        // "hx10" fails the first four checks and passes equalsIgnoreCase in isMoYoungProtocol,
        // giving 9005. Null, or "HS01", fails every check and gets 9000.
        if (isHYProtocolBand(deviceType)) {
            return DEVICE_PROTOCOL_HENGYUN;
        } else if (isIxdeviaProtocol(deviceType)) {
            return DEVICE_PROTOCOL_IXDEVIA;
        } else if (isWeiKeProtocol(deviceType)) {
            return DEVICE_PROTOCOL_WEIKE;
        } else if (isMTKProtocol(deviceType)) {
            return DEVICE_PROTOCOL_MTK;
        } else if (isMoYoungProtocol(deviceType)) {
            return DEVICE_PROTOCOL_MOYANG;
        }
        return DEVICE_PROTOCOL_UNKNOW;
    }

    public static boolean isHW25H(String deviceType) {
        // Accepts only the three exact HW25H names. "HW25S" and "HW25P" return false, as does
        // null.
        if (deviceType!=null)
            return (deviceType.equals(MoYoungProtocol.HW25H)
                    ||deviceType.equals(MoYoungProtocol.HW25H_PL)
                    ||deviceType.equals(MoYoungProtocol.HW25H_PL1));
        return false;
    }

    public static boolean isHW25(String deviceType) {
        // Accepts the exact name "HW25" or any name containing "HW25P", so "HW25P PL" is true.
        // "HW25H" and "HW25S" are false, because neither equals "HW25" nor contains "HW25P".
        if (deviceType!=null)
            return (deviceType.equals(MoYoungProtocol.HW25)
                    || deviceType.contains(MoYoungProtocol.HW25P));
        return false;
    }

    public static boolean isSupportSpecialSportSync(String deviceType) {
        // Returns true for null and for every name except the exact "HX11". "HX11 BR" and "HX11
        // PL" therefore still return true.
        return deviceType == null || !deviceType.equals(Producter.HX11);
    }


    public static boolean isPaiDevice(String deviceType) {
        if (deviceType!=null){
            // Accepts "HW02 Plus", "HW02Plus" and "HW01 Plus" exactly. "HW01Plus", without the
            // space, returns false.
            if (deviceType.equals(HW02_PLUS)||deviceType.equals(HW02PLUS)||deviceType.equals(HW01_PLUS)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isOldSN(String deviceType){
        if (deviceType!=null){
            // Accepts the four HW02 spellings that isModelD9 covers plus both HW01 Plus spellings.
            // "HW01" and "HW01-mini" return false.
            if (deviceType.equals(HW02)||deviceType.equals(HW02PLUS)||deviceType.equals(HW02_PLUS)
                    || deviceType.equals(__HW02) ||deviceType.equals(HW01PLUS)||deviceType.equals(HW01_PLUS)) {
                return true;
            }
        }

        return false;
    }


    /**
     * 是否支持心率
     * */
    public static boolean hasHeartRateLenovo(String deviceType){
        if (deviceType!=null){
            // The sixteen accepted names are isIxdeviaProtocol's eighteen minus "HW01" and
            // "HW01-mini". They are also exactly the union of isModelD6 and isModelD9. HYProtocol
            // names such as "HX 03" return false.
            if (deviceType.equals(HW02) || deviceType.equals(__HW02) || deviceType.equals(HW02_PLUS)
                    || deviceType.equals(HW02PLUS) || deviceType.equals(HW01_PLUS) || deviceType.equals(HX03)
                    || deviceType.equals(HX03W) || deviceType.equals(HX03F)|| deviceType.equals(HW01PLUS)|| deviceType.equals(_HX03W)
                    || deviceType.equals(_HX03)|| deviceType.equals(HX06)|| deviceType.equals(HX11)
                    || deviceType.equals(HX11_BR)|| deviceType.equals(HX11_PL)|| deviceType.equals(HX10F))
                return true;
        }
        return false;
    }

    /**
     * HX06没有心率传感器
     */
    public static boolean noHeartRate(String deviceType) {
        if(deviceType != null){
            // Only the exact "HX06" is true. The HYProtocol spelling "HX 06" returns false.
            if (deviceType.equals(HX06)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设备型号转厂号，未知型号返回"0"
     */
    public static String deviceTypeToManufacturer(String device) {
        // Every comparison is exact and case-sensitive, and no two compared strings are equal, so
        // reordering the branches would not change any result. Codes below 100 are zero-padded to
        // three digits and the rest are plain decimal. Parse the result with Integer.parseInt
        // before calling manufacturerToDeviceType: "HW01" gives "032", which parses to 32, matches
        // case 0x20 and maps back to "HW01". "0" parses to 0, which has no case, so the reverse
        // lookup returns null.
        if(device == null){
            return "0";
        }
        else if (device.equals(HW01)) {
            return "032";
        }else if (device.equals(HW01mini)) {
            return "043";
        }else if (device.equals(HW02)) {
            return "053";
        } else if (device.equals(HW01_PLUS)) {
            return "056";
        } else if (device.equals(HW01PLUS)) {
            return "071";
        } else if (device.equals(HW02_PLUS)) {
            return "059";
        }else if (device.equals(HW02PLUS)) {
            // manufacturerToDeviceType maps 68 back to "HW02Plus".
            return "068";
        }else if (device.equals(__HW02)) {
            return "066";
        }else if (device.equals(HX03)) {
            return "072";
        } else if (device.equals(HX03W)) {
            return "077";
        } else if (device.equals(HX03F)) {
            return "078";
        } else if (device.equals(HX06)) {
            return "084";
        } else if (device.equals(_HX03)) {
            return "085";
        } else if (device.equals(_HX03W)) {
            return "086";
        } else if (device.equals(HX11)) {
            return "111";
        } else if (device.equals(HX11_BR)) {
            return "112";
        } else if (device.equals(HX11_PL)) {
            return "113";
        }else if (device.equals(HX10F)) {
            return "114";
        }

        else if (device.equals(HYProtocol.HX03)) {
            return "200";
        } else if (device.equals(HYProtocol.HX06)) {
            return "201";
        } else if (device.equals(HYProtocol.HX06H)) {
            return "202";
        }else if (device.equals(HYProtocol.HX06H_BR)) {
            return "206";
        }else if (device.equals(HYProtocol.HX06H_PL)) {
            return "207";
        }else if (device.equals(HYProtocol.HX_06H)) {
            return "205";
        } else if (device.equals(HYProtocol.HX03F)) {
            return "203";
        } else if (device.equals(HYProtocol.HW31)) {
            return "204";
        } else if (device.equals(HYProtocol.HW10F)) {
            return "208";
        }

        else if (device.equals(CHENGYUProtocol.HX07)) {
            return "401";
        } else if (device.equals(CHENGYUProtocol.HW19)) {
            return "402";
        } else if (device.equals(CHENGYUProtocol.HW29)) {
            return "403";
        }

//        HW25/HW25 +
        else if (device.equals(MoYoungProtocol.HW25)) {
        return "301";
        }else if (device.equals(MoYoungProtocol.HW25P)) {
            return "304";
        }else if (device.equals(MoYoungProtocol.HX10)) {
            return "302";
        }else if (device.equals(MoYoungProtocol.HX10S)) {
            return "313";
        }else if (device.equals(MoYoungProtocol.HW10H)) {
            return "305";
        }else if ((device.equals(MoYoungProtocol.HW10H_BR))|| (device.equals(MoYoungProtocol.HW10H_BP))) {
            return "306";
        }else if (device.equals(MoYoungProtocol.HW10H_PL)) {
            return "307";
        }else if (device.equals(MoYoungProtocol.HW25H)) {
            return "309";
        }else if (device.equals(MoYoungProtocol.HW25H_PL)) {
            return "311";
        }else if (device.equals(MoYoungProtocol.HW25H_PL1)) {
            return "312";
        }else if (device.equals(MoYoungProtocol.HW25S)) {
            return "314";
        }else if (device.equals(MoYoungProtocol.HW25P_PL)) {
        return "310";
    }


        else if (device.equals(HS01)) {
            // Each HS branch returns the matching HS*_MANUF_CODE as text. No name maps to 1005,
            // and the reverse switch has no case for it.
            return "1001";
        } else if (device.equals(HS02)) {
            return "1002";
        } else if (device.equals(HS03)) {
            return "1003";
        } else if (device.equals(HS10)) {
            return "1004";
        } else if (device.equals(HS11)) {
            return "1006";
        } else if (device.equals(HS26)) {
            return "1016";
        } else if (device.equals(HS12)) {
            return "1007";
        } else if (device.equals(HS13)) {
            return "1009";
        } else if (device.equals(HS17)) {
            return "1008";
        } else if (device.equals(HS20F)) {
            return "1010";
        } else if (device.equals(HS21F)) {
            return "1011";
        } else if (device.equals(HS22F)) {
            return "1012";
        } else if (device.equals(_HS11)) {
            return "1013";
        } else if (device.equals(HS23)) {
            return "1014";
        } else if (device.equals(HS25)) {
            return "1015";
        }


        else
        {
            // Reached for every name without an exact branch above, including "HX09", "HW07",
            // "HW16", "P8 a" and HX07_OTA, which all get "0".
            return "0";
        }
    }


    /**
     * 厂号转设备型号，未知厂号返回null
     */
    public static String manufacturerToDeviceType(int manufCode) {
        // Reverse of deviceTypeToManufacturer. Case labels are hex, and the decimal in each
        // trailing comment equals the code string: 0x3EF is 1007 for HS12. With no default branch,
        // any unlisted code (including 2001) returns null. Duplicate case labels do not
        // compile, so each code maps to at most one name.
        String deviceType = null;
        switch(manufCode){
            case 0x20: //32
                deviceType = HW01;
                break;
            case 0x2B: //43
                deviceType = HW01mini;
                break;
            case 0x35: //53
                deviceType = HW02;
                break;
            case 0x6F: //111
                deviceType = HX11;
                break;
            case 0x70: //112
                deviceType = HX11_BR;
                break;
            case 0x71: //113
                deviceType = HX11_PL;
                break;
            case 0x72: //114
                deviceType = HX10F;
                break;

            case 0x47: //71
                deviceType = HW01PLUS;
                break;
            case 0x48://72
                deviceType = HX03;
                break;
            case 0x4D:  //77
                deviceType = HX03W;
                break;
            case 0x4E: //78
                deviceType = HX03F;
                break;
            case 0x3B:    //59
                deviceType = HW02_PLUS;
                break;
            case 0x38:    //56
                deviceType = HW01_PLUS;
                break;
            case 0x42: //66
                deviceType = __HW02;
                break;
            case 0x44: //68
                deviceType = HW02PLUS;
                break;
            case 0x54: //84
                deviceType = HX06;
                break;
            case 0x55:   //85
                deviceType = _HX03;
                break;
            case 0x56:  // 86
                deviceType = _HX03W;
                break;
            // Cases 200 to 208 hold the HYProtocol.MANUF_CODE_* values, so each returns the name
            // whose code deviceTypeToManufacturer produced.
            case 0xC8:  // 200
                deviceType = HYProtocol.HX03;
                break;

            case 0xC9:  // 201
                deviceType = HYProtocol.HX06;
                break;

            case 0xCA:  // 202
                deviceType = HYProtocol.HX06H;
                break;

            case 0xCB:  // 203
                deviceType = HYProtocol.HX03F;
                break;

            case 0xCC:  // 204
                deviceType = HYProtocol.HW31;
                break;

            case 0xCD:  // 205
                deviceType = HYProtocol.HX_06H;
                break;

            case 0xCE:  // 206
                deviceType = HYProtocol.HX06H_BR;
                break;
            case 0xCF:  // 207
                deviceType = HYProtocol.HX06H_PL;
                break;
            case 0xD0:  // 208
                deviceType = HYProtocol.HW10F;
                break;
            // Cases 301 to 314 match the MoYoungProtocol.MANUF_CODE_* values. Codes 303 and 308
            // have no case and yield null.
            case 0x12d: // 301
                deviceType = MoYoungProtocol.HW25;
                break;
            case 0x130: // 304
                deviceType = MoYoungProtocol.HW25P;
                break;
            case 0x136: // 310
                deviceType = MoYoungProtocol.HW25P_PL;
                break;
            case 0x12e: // 302
                deviceType = MoYoungProtocol.HX10;
                break;
            case 0x139: // 313
                deviceType = MoYoungProtocol.HX10S;
                break;
            case 0x131: // 305
                deviceType = MoYoungProtocol.HW10H;
                break;
            case 0x132: // 306
                deviceType = MoYoungProtocol.HW10H_BR;
                break;
            case 0x133: // 307
                deviceType = MoYoungProtocol.HW10H_PL;
                break;
            case 0x135: // 309
                deviceType = MoYoungProtocol.HW25H;
                break;
            case 0x137: // 311
                deviceType = MoYoungProtocol.HW25H_PL;
                break;
            case 0x138: // 312
                deviceType = MoYoungProtocol.HW25H_PL1;
                break;
            case 0x13A: // 314
                deviceType = MoYoungProtocol.HW25S;
                break;

            // Cases 401 to 403 match CHENGYUProtocol's three codes. HX09 and HX07_OTA have none,
            // so no code produces them.
            case 0x191: // 401
                deviceType = CHENGYUProtocol.HX07;
                break;

            case 0x192: // 402
                deviceType = CHENGYUProtocol.HW19;
                break;
            case 0x193: // 403
                deviceType = CHENGYUProtocol.HW29;
                break;
            // The scale cases are listed out of numeric order, for example 1016 before 1008. The
            // switch matches by value, so the order has no effect, and 1005 has no case.
            case 0x3E9:  //1001
                deviceType = HS01;
                break;

            case 0x3EA:  //1002
                deviceType = HS02;
                break;

            case 0x3EB:  //1003
                deviceType = HS03;
                break;

            case 0x3EC:  //1004
                deviceType = HS10;
                break;

            case 0x3EE:  //1006
                deviceType = HS11;
                break;
            case 0x3F8:  //1016
                deviceType = HS26;
                break;
            case 0x3F0:  //1008
                deviceType = HS17;
                break;

            case 0x3F1:  //1009
                deviceType = HS13;
                break;

            case 0x3EF:  //1007
                deviceType = HS12;
                break;
            case 0x3F7:  //1015
                deviceType = HS25;
                break;
            case 0x3F6:  //1014
                deviceType = HS23;
                break;
            case 0x3F5:  //1013
                deviceType = _HS11;
                break;
            case 0x3F4:  //1012
                deviceType = HS22F;
                break;
            case 0x3F2:  //1010
                deviceType = HS20F;
                break;
            case 0x3F3:  //1011
                deviceType = HS21F;
                break;
        }
        // Still null when no case matched, so callers must handle null for unknown codes,
        // including the "0" that deviceTypeToManufacturer returns for unknown names.
        return deviceType;
    }

    /**
     * 是否支持亮屏
     */
    public static boolean isSupportLiftUpScreen(String deviceType){
        // Accepts eleven MoYoungProtocol names by exact, case-sensitive comparison. The three HW25
        // and HW25P names are the ones from that class left out. Null returns false before any
        // equals call.
        return deviceType != null && (deviceType.equals(MoYoungProtocol.HW10H)
                || deviceType.equals(MoYoungProtocol.HW10H_BR)
                || deviceType.equals(MoYoungProtocol.HW10H_BP)
                || deviceType.equals(MoYoungProtocol.HW10H_PL)
                || deviceType.equals(MoYoungProtocol.HX10)
                || deviceType.equals(MoYoungProtocol.HX10S)
                || deviceType.equals(MoYoungProtocol.P8A)
                || deviceType.equals(MoYoungProtocol.HW25H)
                || deviceType.equals(MoYoungProtocol.HW25H_PL)
                || deviceType.equals(MoYoungProtocol.HW25H_PL1)
                || deviceType.equals(MoYoungProtocol.HW25S));
    }

    /**
     * 是否支持拍照
     */
    public static boolean isSupportTakePhoto(String deviceType) {
        // The argument must be non-null: for null, isHW10H returns false and the next equals call
        // dereferences it. The HW19, HX09, HW29 and HX07 tests put the constant first and ignore
        // case, so "hw19" counts, while the other names must match case exactly.
        return  isHW10H(deviceType)
                || deviceType.equals(MoYoungProtocol.HW25H)
                || deviceType.equals(MoYoungProtocol.HW25H_PL)
                || deviceType.equals(MoYoungProtocol.HW25H_PL1)
                || deviceType.equals(MoYoungProtocol.HW25S)
                || Watch.HW19.equalsIgnoreCase(deviceType)
                || Watch.HX09.equalsIgnoreCase(deviceType)
                || CHENGYUProtocol.HW29.equalsIgnoreCase(deviceType)
                || CHENGYUProtocol.HX07.equalsIgnoreCase(deviceType)
                || deviceType.equals(HYProtocol.HW10F)
                || deviceType.equals(MoYoungProtocol.HX10S)
                ;
    }
    /**
     * 是否支持样式市场
     */
    public static boolean isSupportDialMarket(String deviceType) {
        // isModelHX11 brings in HX10F along with the three HX11 names. The argument must be
        // non-null, because once both helper calls return false for null, the equals calls
        // dereference it.
        return (isModelHX11(deviceType)
                || isHW10H(deviceType)
                || deviceType.equals(MoYoungProtocol.HW25H)
                || deviceType.equals(MoYoungProtocol.HW25H_PL)
                || deviceType.equals(MoYoungProtocol.HW25H_PL1)
                || deviceType.equals(MoYoungProtocol.HW25S));
    }

    /**
     * 是否支持样式
     */
    public static boolean isSupportDial(String deviceType) {
        // isHW25 adds "HW25" and every name containing "HW25P". The HX10 and HX10S tests ignore
        // case. HX10F is accepted through isModelHX11 and again by its own equals. As with
        // isSupportDialMarket, null gets past the helper calls and then fails at the first direct
        // equals.
        return isModelHX11(deviceType)
                || isHW10H(deviceType)
                || isHW25(deviceType)
                || MoYoungProtocol.HX10.equalsIgnoreCase(deviceType)
                || MoYoungProtocol.HX10S.equalsIgnoreCase(deviceType)
                || deviceType.equals(MoYoungProtocol.HW25H)
                || deviceType.equals(MoYoungProtocol.HW25H_PL)
                || deviceType.equals(MoYoungProtocol.HW25H_PL1)
                || deviceType.equals(MoYoungProtocol.HW25S)
                || deviceType.equals(HX10F)
                || deviceType.equals(HYProtocol.HW10F);
    }

    public static boolean isModelHX11(String deviceType) {
        if (deviceType == null){
            return false;
        }
        // Unlike isHX11Data and isDeviceHX11Series, this check counts HX10F with the three HX11
        // names. That is why isSupportDial and isSupportDialMarket accept HX10F.
        return deviceType.equals(Producter.HX11)
                || deviceType.equals(Producter.HX11_BR)||
                deviceType.equals(Producter.HX11_PL)||
                deviceType.equals(Producter.HX10F);
    }
    /**
     * 是否支持自定义样式
     */
    public static boolean isSupportCustomDial(String deviceType) {
        // Only three names are accepted. "HW25H PL1" and the HW10H names return false here, even
        // though isSupportDialMarket accepts them.
        return (deviceType != null
                && (deviceType.equals(MoYoungProtocol.HW25H)
                || deviceType.equals(MoYoungProtocol.HW25H_PL)
                || deviceType.equals(MoYoungProtocol.HW25S)));

    }
    public static boolean isScale(String deviceType){
        // Accepts exactly the fifteen HS constants by exact comparison. Each of them gets 501 or
        // 502 from getScaleModel, and any other string gets -1 there.
        return deviceType != null && (deviceType.equals(HS10)
                || deviceType.equals(HS01)
                || deviceType.equals(HS02)
                || deviceType.equals(HS03)
                || deviceType.equals(HS12)
                || deviceType.equals(HS13)
                || deviceType.equals(HS17)
                || deviceType.equals(HS11)
                || deviceType.equals(HS26)
                || deviceType.equals(_HS11)
                || deviceType.equals(HS25)
                || deviceType.equals(HS23)
                || deviceType.equals(HS20F)
                || deviceType.equals(HS21F)
                || deviceType.equals(HS22F));
    }

    public static boolean isLenovoScale(String deviceType){
        // Uses the same fifteen names as isScale, so the two methods return the same value for
        // every input.
        return deviceType != null && (deviceType.equals(HS10)
                || deviceType.equals(HS01)
                || deviceType.equals(HS02)
                || deviceType.equals(HS03)
                || deviceType.equals(HS12)
                || deviceType.equals(HS13)
                || deviceType.equals(HS17)
                || deviceType.equals(HS11)
                || deviceType.equals(HS26)
                || deviceType.equals(_HS11)
                || deviceType.equals(HS25)
                || deviceType.equals(HS23)
                || deviceType.equals(HS20F)
                || deviceType.equals(HS21F)
                || deviceType.equals(HS22F));
    }
    /**
     * 该型号是否需要 dialog OTA 升级
     */
    public static boolean dialogOta(String deviceType) {
        // True only for the exact top-level "HX06". The HYProtocol spelling "HX 06" returns false.
        return deviceType != null && deviceType.equals(HX06);
    }
    public static boolean isScaleOfWeight(String deviceType){
        // The accepted set is HS23, HS03 and HS26, matched case-sensitively. isWeightScale checks
        // the same three but compares HS26 ignoring case, so "hs26" is false here and true there.
        return deviceType != null && (deviceType.equals(HS23) || deviceType.equals(HS03)|| deviceType.equals(HS26));
    }

    public static boolean isWeightScale(String deviceType){
        return deviceType != null && (deviceType.equals(HS03) || deviceType.equals(HS23) || deviceType.equalsIgnoreCase(HS26));
    }

    public static int getScaleModel(String deviceType) {
        // The first group returns LENOVO_SCALE_MODEL_LEFU (501) and the second
        // LENOVO_SCALE_MODEL_XINYU (502). For example, "HS12" gives 501 and "HS23" gives 502.
        // Null, non-scale names and case variants such as "hs12" fall through to -1.
        if (deviceType != null) {
            if (Producter.HS17.equals(deviceType)
                    || Producter.HS01.equals(deviceType)
                    || Producter.HS02.equals(deviceType)
                    || Producter.HS03.equals(deviceType)
                    || Producter.HS10.equals(deviceType)
                    || Producter.HS12.equals(deviceType)
                    || Producter.HS13.equals(deviceType)
                    || Producter.HS17.equals(deviceType)) {
                return Producter.LENOVO_SCALE_MODEL_LEFU;
            } else if (Producter.HS11.equals(deviceType)
                    || Producter.HS26.equals(deviceType)
                    || Producter._HS11.equals(deviceType)
                    || Producter.HS25.equals(deviceType)
                    || Producter.HS20F.equals(deviceType)
                    || Producter.HS21F.equals(deviceType)
                    || Producter.HS23.equals(deviceType)
                    || Producter.HS22F.equals(deviceType)) {
                return Producter.LENOVO_SCALE_MODEL_XINYU;
            }
        }
        return -1;
    }

    /**
     * Comparisons are exact and case-sensitive, so "hw01" or "HW01 " return false, and null
     * returns false before any comparison.
     */
    public static boolean isIxdeviaDevice(String deviceName) {
        // Same exact-name list as isIxdeviaProtocol. These are exactly the eighteen names with codes
        // 032–114 in deviceTypeToManufacturer.
        return deviceName != null && (HW01mini.equals(deviceName)
                || HW01.equals(deviceName)
                || HX03.equals(deviceName)
                || HX03W.equals(deviceName)
                || HX03F.equals(deviceName)
                || HX06.equals(deviceName)
                || HW02.equals(deviceName)
                || __HW02.equals(deviceName)
                || HW01_PLUS.equals(deviceName)
                || HW01PLUS.equals(deviceName)
                || HW02_PLUS.equals(deviceName)
                || HW02PLUS.equals(deviceName)
                || _HX03W.equals(deviceName)
                || HX11.equals(deviceName)
                || HX11_BR.equals(deviceName)
                || HX11_PL.equals(deviceName)
                || _HX03.equals(deviceName)
                || HX10F.equals(deviceName));
    }

    public static boolean isIxdeviaProtocol(String deviceName) {
        // getDeviceProtocolType calls this second, after isHYProtocolBand. None of these eighteen
        // names contains any HYProtocol substring, so each of them reaches this check and gets
        // 9001.
        return deviceName != null && (HW01mini.equals(deviceName)
                || HW01.equals(deviceName)
                || HX03.equals(deviceName)
                || HX03W.equals(deviceName)
                || HX03F.equals(deviceName)
                || HX06.equals(deviceName)
                || HW02.equals(deviceName)
                || __HW02.equals(deviceName)
                || HW01_PLUS.equals(deviceName)
                || HW01PLUS.equals(deviceName)
                || HW02_PLUS.equals(deviceName)
                || HW02PLUS.equals(deviceName)
                || _HX03W.equals(deviceName)
                || HX11.equals(deviceName)
                || HX11_BR.equals(deviceName)
                || HX11_PL.equals(deviceName)
                || _HX03.equals(deviceName)
                || HX10F.equals(deviceName));
    }

    public static boolean isLenovoDevice(String deviceName) {
        // Mostly exact matches, but HW25 is tested with contains, so any name containing "HW25"
        // passes. That already covers "HW25P PL", "HW25H PL1" and "HW25S" before their own equals
        // tests run. The HS scale names and the MTKProtocol names return false.
        return deviceName != null && (HW01.equals(deviceName)
                || HW02.equals(deviceName)
                || HX03.equals(deviceName)
                || HX03W.equals(deviceName)
                || HX03F.equals(deviceName)
                || HX06.equals(deviceName)
                || __HW02.equals(deviceName)
                || HW01mini.equals(deviceName)
                || HW02_PLUS.equals(deviceName)
                || HW01_PLUS.equals(deviceName)
                || HW01PLUS.equals(deviceName)
                || HW02PLUS.equals(deviceName)
                || _HX03.equals(deviceName)
                || _HX03W.equals(deviceName)
                || HX11.equals(deviceName)
                || HX11_BR.equals(deviceName)
                || HX11_PL.equals(deviceName)
                || HX10F.equals(deviceName)
                || HYProtocol.HX03F.equals(deviceName)
                || HYProtocol.HW31.equals(deviceName)
                || HYProtocol.HX06.equals(deviceName)
                || HYProtocol.HX03.equals(deviceName)
                || HYProtocol.HX06H.equals(deviceName)
                || HYProtocol.HX06H_BR.equals(deviceName)
                || HYProtocol.HX06H_PL.equals(deviceName)
                || HYProtocol.HX_06H.equals(deviceName)
                || HYProtocol.HW10F.equals(deviceName)
                || deviceName.contains(MoYoungProtocol.HW25)
                || deviceName.contains(MoYoungProtocol.HW25P)
                || MoYoungProtocol.HW10H.equals(deviceName)
                || MoYoungProtocol.HW10H_BR.equals(deviceName)
                || MoYoungProtocol.HW10H_BP.equals(deviceName)
                || MoYoungProtocol.HW10H_PL.equals(deviceName)
                || MoYoungProtocol.HW25H.equals(deviceName)
                || MoYoungProtocol.HW25H_PL.equals(deviceName)
                || MoYoungProtocol.HW25H_PL1.equals(deviceName)
                || MoYoungProtocol.HW25S.equals(deviceName)
                || MoYoungProtocol.HX10.equals(deviceName)
                || MoYoungProtocol.HX10S.equals(deviceName)
                || MoYoungProtocol.P8A.equals(deviceName)
                || CHENGYUProtocol.HW19.equals(deviceName)
                || CHENGYUProtocol.HW29.equals(deviceName)
                || CHENGYUProtocol.HX07.equals(deviceName)
                || CHENGYUProtocol.HX07_OTA.equals(deviceName)
                || CHENGYUProtocol.HX09.equals(deviceName)
        );
    }




    public static boolean isHYProtocolBand(String deviceType) {
        // Substring matching, so extra text around a listed name still passes: "HX06H BR" is
        // caught by the first test, and "HX 06H" by the "HX 06" test. "HX06", "HX03" and "HX03F",
        // written without the inner space, contain none of these substrings and return false.
        return deviceType != null && (deviceType.contains(HYProtocol.HX06H)
                || deviceType.contains(HYProtocol.HX06H_BR)
                || deviceType.contains(HYProtocol.HX06H_PL)
                || deviceType.contains(HYProtocol.HX06)
                || deviceType.contains(HYProtocol.HX_06H)
                || deviceType.contains(HYProtocol.HX03)
                || deviceType.contains(HYProtocol.HW31)
                || deviceType.contains(HYProtocol.HX03F)
                || deviceType.contains(HYProtocol.HW10F));
    }

    public static boolean isWeiKeProtocol(String deviceType) {
        // Every test is a substring test, so a name only needs to contain "HX07", "HX09", "HW19",
        // "HW29" or the HX07_OTA string. "HX09" passes here even though it has no manufacturer
        // code.
        return deviceType != null && (deviceType.contains(CHENGYUProtocol.HX07)
                || deviceType.contains(CHENGYUProtocol.HX07_OTA)
                || deviceType.contains(CHENGYUProtocol.HX09)
                || deviceType.contains(CHENGYUProtocol.HW19)
                || deviceType.contains(CHENGYUProtocol.HW29));
    }

    public static boolean isMoYoungProtocol(String deviceType) {
        // The "HW25" substring test alone already accepts every HW25P, HW25H and HW25S name. HX10
        // and HX10S must match the whole name while ignoring case: "hx10s" passes, but "HX10S x"
        // does not.
        return deviceType != null && (deviceType.contains(MoYoungProtocol.HW25)
                || deviceType.contains(MoYoungProtocol.HW25P)
                || deviceType.equalsIgnoreCase(MoYoungProtocol.HX10)
                || deviceType.equalsIgnoreCase(MoYoungProtocol.HX10S)
                || deviceType.contains(MoYoungProtocol.HW10H)
                || deviceType.contains(MoYoungProtocol.HW10H_BR)
                || deviceType.contains(MoYoungProtocol.HW10H_BP)
                || deviceType.contains(MoYoungProtocol.HW10H_PL)
                || deviceType.contains(MoYoungProtocol.HW25H)
                || deviceType.contains(MoYoungProtocol.HW25H_PL)
                || deviceType.contains(MoYoungProtocol.HW25H_PL1)
                || deviceType.contains(MoYoungProtocol.HW25S)
                || deviceType.contains(MoYoungProtocol.P8A));
    }

    public static boolean isHW25P(String deviceType) {
        // Substring test, so "HW25P" and "HW25P PL" are both true.
        return deviceType != null && deviceType.contains(MoYoungProtocol.HW25P);
    }
    public static boolean isHW31(String deviceType) {
        // Substring test, so any name containing "HW31" is true.
        return deviceType != null && deviceType.contains(HYProtocol.HW31);
    }
    public static boolean isHW10H(String deviceType) {
        // Accepts the four HW10H names exactly. "P8 a" is false here but true in
        // isDeviceHW10HSeries.
        return deviceType != null && (deviceType.equals(MoYoungProtocol.HW10H)
                || deviceType.equals(MoYoungProtocol.HW10H_BR)
                || deviceType.equals(MoYoungProtocol.HW10H_BP)
                || deviceType.equals(MoYoungProtocol.HW10H_PL));
    }
    public static boolean isHW25PPL(String deviceType) {
        // Only names containing "HW25P PL" pass. Plain "HW25P" is false.
        return deviceType != null && deviceType.contains(MoYoungProtocol.HW25P_PL);
    }

    public static boolean isHS11(String deviceType) {
        return deviceType != null && deviceType.equals(HS11);
    }

    public static boolean isHW01(String deviceType) {
        return deviceType != null && deviceType.equals(HW01);
    }

    public static boolean isHW07(String deviceType) {
        // Exact match on "HW07". isMTKProtocol accepts any name that contains it.
        return deviceType != null && deviceType.equals(MTKProtocol.HW07);
    }

    public static boolean isHW10F(String deviceType) {
        return deviceType != null && deviceType.equals(HYProtocol.HW10F);
    }

    public static boolean isHW16(String deviceType) {
        return deviceType != null && deviceType.equals(MTKProtocol.HW16);
    }

    public static boolean isHW19(String deviceType) {
        return deviceType != null && deviceType.equals(CHENGYUProtocol.HW19);
    }

    public static boolean isHW29(String deviceType) {
        return deviceType != null && deviceType.equals(CHENGYUProtocol.HW29);
    }

    public static boolean isHX03F(String deviceType) {
        // Accepts only the top-level "HX03F". isDeviceHX03F also accepts "HX 03F", and isHyHX03F
        // accepts only "HX 03F".
        return deviceType != null && deviceType.equals(HX03F);
    }

    public static boolean isHX03W(String deviceType) {
        // Accepts both spacings, "HX03W" and " HX03W".
        return deviceType != null && (deviceType.equals(HX03W) || deviceType.equals(_HX03W));
    }

    public static boolean isHX06H(String deviceType) {
        // Accepts the same four HYProtocol names as isDeviceHX06HSeries, written here with the
        // constants.
        return deviceType != null && (deviceType.equals(HYProtocol.HX06H)
                || deviceType.equals(HYProtocol.HX_06H)
                || deviceType.equals(HYProtocol.HX06H_BR)
                || deviceType.equals(HYProtocol.HX06H_PL));
    }

    public static boolean isHX07(String deviceType) {
        // Exact match on HX07 or HX07_OTA. isHX07OTA tests HX07_OTA as a substring instead.
        return deviceType != null && (deviceType.equals(CHENGYUProtocol.HX07) || deviceType.equals(CHENGYUProtocol.HX07_OTA));
    }

    public static boolean isHX07OTA(String deviceType) {
        return deviceType != null && deviceType.contains(CHENGYUProtocol.HX07_OTA);
    }

    public static boolean isHX09(String deviceType) {
        return deviceType != null && deviceType.equals(CHENGYUProtocol.HX09);
    }

    public static boolean isHX11Data(String deviceType) {
        // Covers only the three HX11 names, without HX10F, and so returns the same values as
        // isDeviceHX11Series.
        return deviceType != null && (deviceType.equals(HX11)
                || deviceType.equals(HX11_BR)
                || deviceType.equals(HX11_PL));
    }

    public static boolean isLenovoSupportDevice(String deviceName) {
        // Accepts isIxdeviaProtocol's eighteen names plus eight HYProtocol names, twenty-six in
        // all. HYProtocol.HW10F is not among them.
        return deviceName != null && (HW01mini.equals(deviceName)
                || HW01.equals(deviceName)
                || HX03.equals(deviceName)
                || HX03W.equals(deviceName)
                || HX03F.equals(deviceName)
                || HX06.equals(deviceName)
                || HW02.equals(deviceName)
                || __HW02.equals(deviceName)
                || HW01_PLUS.equals(deviceName)
                || HW01PLUS.equals(deviceName)
                || HW02_PLUS.equals(deviceName)
                || HW02PLUS.equals(deviceName)
                || _HX03W.equals(deviceName)
                || HX11.equals(deviceName)
                || HX11_BR.equals(deviceName)
                || HX11_PL.equals(deviceName)
                || _HX03.equals(deviceName)
                //协议
                || HYProtocol.HX06H.equals(deviceName)
                || HYProtocol.HX06H_BR.equals(deviceName)
                || HYProtocol.HX06H_PL.equals(deviceName)
                || HYProtocol.HX_06H.equals(deviceName)
                || HYProtocol.HX06.equals(deviceName)
                || HYProtocol.HX03.equals(deviceName)
                || HYProtocol.HX03F.equals(deviceName)
                || HYProtocol.HW31.equals(deviceName)
                || HX10F.equals(deviceName));
    }


    public static boolean isB52Set(String deviceName) {
        // The literals equal the constants' values, so this accepts the same twenty-six names as
        // isLenovoSupportDevice. Spacing in the literals, such as the two spaces in "  HW02", must
        // match the constants exactly.
        return deviceName != null && (deviceName.equals("HW01") ||
                deviceName.equals("HX03") ||
                deviceName.equals("HX03W")||
                deviceName.equals("HX03F")||
                deviceName.equals("HX06") ||
                deviceName.equals("HW01-mini") ||
                deviceName.equals("HW02") ||
                deviceName.equals("HW02 Plus") ||
                deviceName.equals("HW02Plus") ||
                deviceName.equals("  HW02") ||
                deviceName.equals("HW01 Plus") ||
                deviceName.equals("HW01Plus") ||
                deviceName.equals(" HX03") ||
                deviceName.equals(" HX03W") ||
                deviceName.equals("HX11") ||
                deviceName.equals("HX11 BR") ||
                deviceName.equals("HX11 PL") ||
                deviceName.equals(HYProtocol.HX06H) ||
                deviceName.equals(HYProtocol.HX06H_BR) ||
                deviceName.equals(HYProtocol.HX06H_PL) ||
                deviceName.equals(HYProtocol.HX_06H) ||
                deviceName.equals(HYProtocol.HX06) ||
                deviceName.equals(HYProtocol.HX03) ||
                deviceName.equals(HYProtocol.HX03F) ||
                deviceName.equals(HYProtocol.HW31) ||
                deviceName.equals(HX10F) );
    }

    public static boolean isAntSleep(String deviceName) {
        // Accepts twelve HW01, HW02 and HX03 spellings, including the leading-space forms.
        // "HW01-mini", "HX06" and the HX11 names return false.
        return deviceName != null && (deviceName.equals("HW01") ||
                deviceName.equals("HW02") ||
                deviceName.equals("HW02 Plus")
                ||deviceName.equals("HW01 Plus")
                ||deviceName.equals("HW01Plus") ||
                deviceName.equals("HW02Plus") ||
                deviceName.equals("  HW02") ||
                deviceName.equals(" HX03") ||
                deviceName.equals(" HX03W") ||
                deviceName.equals("HX03") ||
                deviceName.equals("HX03W") ||
                deviceName.equals("HX03F") );
    }

    /**
     * 文字提醒判断
     */
    public static boolean isNewAlarms(String deviceType) {
        // The literals match the constants, so this accepts the same sixteen names as
        // hasHeartRateLenovo.
        return deviceType != null && (deviceType.equals("HW02")
                || deviceType.equals("  HW02")
                || deviceType.equals("HW02 Plus")
                || deviceType.equals("HW02Plus")
                || deviceType.equals("HW01Plus")
                || deviceType.equals("HW01 Plus")
                || deviceType.equals("HX03")
                ||  deviceType.equals("HX03W")
                ||  deviceType.equals("HX03F")
                || deviceType.equals("HX06")
                || deviceType.equals("HX11")
                || deviceType.equals("HX11 BR")
                || deviceType.equals("HX11 PL")||  deviceType.equals(" HX03W")||  deviceType.equals(" HX03")
                ||  deviceType.equals(Producter.HX10F));
    }
    public static boolean isNewNotify(String deviceType) {
        // Accepts four exact names: "HW01Plus", " HX03", " HX03W" and "HX03F". "HW01 Plus" and
        // plain "HX03" return false.
        return deviceType != null && (deviceType.equals("HW01Plus") || deviceType.equals(" HX03")||  deviceType.equals(" HX03W")||  deviceType.equals("HX03F"));
    }
    public static boolean isDeviceHX_06H(String deviceType) {
        // Only the HYProtocol spelling "HX 06H" passes. "HX06H" returns false.
        return deviceType != null && (deviceType.equals(HYProtocol.HX_06H));

    }
    public static boolean isDeviceHX03F(String deviceType){
        // Accepts both the top-level "HX03F" and the HYProtocol spelling "HX 03F".
        return deviceType != null && (deviceType.equals("HX03F")||deviceType.equals("HX 03F"));
    }

    public static boolean isDeviceHX06HSeries(String deviceType){
        // Uses the same four names as isHX06H, written as literals.
        return deviceType != null && (deviceType.equals("HX06H")
                || deviceType.equals("HX 06H")
                || deviceType.equals("HX06H BR")
                || deviceType.equals("HX06H PL"));
    }


    public static boolean isHyHX03F(String deviceType){
        // Only the HYProtocol spelling "HX 03F" passes.
        return deviceType != null && (deviceType.equals("HX 03F"));
    }
    public static boolean isDeviceHW10HSeries(String deviceType){
        // Accepts isHW10H's four names plus "P8 a".
        return deviceType != null && (deviceType.equals("HW10H")
                || deviceType.equals("HW10H BR")
                || deviceType.equals("HW10H BP")
                || deviceType.equals("HW10H PL")
                || deviceType.equals("P8 a"));
    }
    public static boolean isDeviceHW25HSeries(String deviceType){
        // Uses the same three names as isHW25H.
        return deviceType != null && (deviceType.equals("HW25H")
                || deviceType.equals("HW25H PL")
                || deviceType.equals("HW25H PL1"));
    }


    public static  boolean isSupportNewCalSportData(String deviceType){
        // Evaluated left to right, so a true isHW25H stops the chain. The argument must be
        // non-null: isHW25H returns false for null, and isQingchengDevice then calls equals on it.
        return isHW25H(deviceType)||isQingchengDevice(deviceType)||isHX10SData(deviceType)||isHX10FData(deviceType)||isHW25S(deviceType);
    }

    public static boolean isDeviceHX11Series(String deviceType){
        // Returns the same values as isHX11Data.
        return deviceType != null && (deviceType.equals(HX11)
                || deviceType.equals(HX11_BR)
                || deviceType.equals(HX11_PL));
    }

    public static boolean isSupportPeriod(String deviceType) {
        // Accepts the three HW25H names, HW25S and HX10S, all matched exactly and
        // case-sensitively.
        return deviceType != null && (deviceType.equals(MoYoungProtocol.HW25H)
                || deviceType.equals(MoYoungProtocol.HW25H_PL)
                || deviceType.equals(MoYoungProtocol.HW25H_PL1)
                || deviceType.equals(MoYoungProtocol.HW25S)
                ||deviceType.equals(MoYoungProtocol.HX10S)
        );
    }

    public static boolean isSupportChangeMtu(String deviceType){
        // The argument must be non-null, because equals is called on it directly.
        return deviceType.equals(MoYoungProtocol.HW25H)
                || deviceType.equals(MoYoungProtocol.HW25H_PL)
                || deviceType.equals(MoYoungProtocol.HW25H_PL1)
                || deviceType.equals(MoYoungProtocol.HW25S);
    }

    /**
     * 是否支持血氧
     */
    public static boolean isSupportBloodOxygen(String deviceType) {
        // The argument must be non-null for the same reason. Only HW10F, HX10S and HW25S are true.
        return deviceType.equals(HYProtocol.HW10F)
                || deviceType.equals(MoYoungProtocol.HX10S)
                || deviceType.equals(MoYoungProtocol.HW25S);
    }

    public static boolean isQingchengDevice(String deviceType) {
        // True only for the exact "HW10F". The argument must be non-null.
        if (deviceType.equals(HYProtocol.HW10F)){
            return true;
        }
       return false;
    }

    public static boolean isSYDTEK(String deviceType) {
        // Ignores case and returns the same values as isHX10FData.
        return deviceType != null && deviceType.equalsIgnoreCase(HX10F);
    }


    public static boolean isMTKProtocol(String deviceType) {
        // Substring test, so names that merely contain "HW07" or "HW16" pass, and
        // getDeviceProtocolType reports them as 9004 unless an earlier family check matched first.
        return deviceType != null && (deviceType.contains(MTKProtocol.HW07)
                || deviceType.contains(MTKProtocol.HW16));
    }

    public static boolean isWatch(String deviceType) {
        // Substring tests: "HW25" alone accepts every HW25P, HW25H and HW25S name, and "HW10H"
        // accepts every HW10H variant. HW31 and HW10F count as watches here. HX10 and HX10S are
        // not tested here; isBand lists them.
        return deviceType != null && (
                deviceType.contains(Watch.HW19)
                        || deviceType.contains(Watch.HX07)
                        || deviceType.contains(MoYoungProtocol.HW25)
                        || deviceType.contains(MoYoungProtocol.HW25P)
                        || deviceType.contains(Watch.HW16)
                        || deviceType.contains(HYProtocol.HW10F)
                        || deviceType.contains(MoYoungProtocol.HW10H)
                        || deviceType.contains(MoYoungProtocol.HW10H_BR)
                        || deviceType.contains(MoYoungProtocol.HW10H_BP)
                        || deviceType.contains(MoYoungProtocol.HW10H_PL)
                        || deviceType.contains(MoYoungProtocol.P8A)
                        || deviceType.contains(MoYoungProtocol.HW25H)
                        || deviceType.contains(MoYoungProtocol.HW25H_PL)
                        || deviceType.contains(MoYoungProtocol.HW25H_PL1)
                        || deviceType.contains(MoYoungProtocol.HW25S)
                        || deviceType.contains(HYProtocol.HW31)
                        || deviceType.contains(Watch.HW07)
                        || deviceType.contains(Watch.HX09)
                        || deviceType.contains(Watch.HW29)
                        || deviceType.contains(Watch.HX07_OTA)
        );
    }

    public static boolean isBand(String deviceType) {
        // Exact matches only. HX10, HX10S and the HYProtocol band names sit here alongside the
        // isIxdeviaProtocol names, while HW31 and HW10F are not listed.
        return deviceType != null && (HW01.equals(deviceType)
                || HYProtocol.HX06H.equals(deviceType)
                || HYProtocol.HX06H_BR.equals(deviceType)
                || HYProtocol.HX06H_PL.equals(deviceType)
                || HYProtocol.HX06.equals(deviceType)
                || HYProtocol.HX03F.equals(deviceType)
                || HYProtocol.HX03.equals(deviceType)
                || HYProtocol.HX_06H.equals(deviceType)
                || MoYoungProtocol.HX10.equals(deviceType)
                || MoYoungProtocol.HX10S.equals(deviceType)
                || HW02.equals(deviceType)
                || HW02_PLUS.equals(deviceType)
                || HW01_PLUS.equals(deviceType)
                || HW01PLUS.equals(deviceType)
                || HW02PLUS.equals(deviceType)
                || __HW02.equals(deviceType)
                || HX03.equals(deviceType)
                || HX03W.equals(deviceType)
                || HX03F.equals(deviceType)
                || HX06.equals(deviceType)
                || _HX03.equals(deviceType)
                || _HX03W.equals(deviceType)
                || HX11.equals(deviceType)
                || HX11_BR.equals(deviceType)
                || HX11_PL.equals(deviceType)
                || HX10F.equals(deviceType));
    }

    /**
     * 支持水量显示的设备
     */
    public static boolean isSupportDrinkWater(String deviceType) {
        // Accepts the four HW10H names, the three HW25H names, HW25S and HX10S, all exactly.
        return deviceType != null && (deviceType.equals(MoYoungProtocol.HW10H)
                || deviceType.equals(MoYoungProtocol.HW10H_BR)
                || deviceType.equals(MoYoungProtocol.HW10H_BP)
                || deviceType.equals(MoYoungProtocol.HW10H_PL)
                || deviceType.equals(MoYoungProtocol.HW25H)
                || deviceType.equals(MoYoungProtocol.HW25H_PL)
                || deviceType.equals(MoYoungProtocol.HW25H_PL1)
                || deviceType.equals(MoYoungProtocol.HW25S)
                || deviceType.equals(MoYoungProtocol.HX10S)
        );
    }

    /**
     * 广播数据的秤
     */
    public static boolean isBroadcastScale(String deviceType) {
        // Only the leading-space _HS11 (" HS11"), HS23 and HS25 pass. Plain "HS11" returns false.
        return deviceType != null && (deviceType.equals(_HS11)||deviceType.equals(HS23)||deviceType.equals(HS25));
    }

    /**
     * 不支持自动测试心率
     */
    public static boolean isNotSupportAutoHeartTest(String deviceType) {

        // Ignores case. "HX06" covers the top-level name and "HX 06" covers HYProtocol.HX06, so
        // both spellings return true.
        return deviceType != null && (deviceType.equalsIgnoreCase("HW07")||deviceType.equalsIgnoreCase("HW16")||deviceType.equalsIgnoreCase("HX09") ||deviceType.equalsIgnoreCase("HX06")||deviceType.equalsIgnoreCase("HX 06"));
    }

    /**
     * 设备型号是否不支持跑步心率
     * @param deviceType 设备型号
     */
    public static boolean isNotSupportRunHeart(String deviceType) {
        // Ignores case, but lists only the unspaced "HX06". So "HX 06" returns false here while
        // isNotSupportAutoHeartTest returns true for it.
        return deviceType != null && (deviceType.equalsIgnoreCase("HW07")||deviceType.equalsIgnoreCase("HW16")||deviceType.equalsIgnoreCase("HX07")||deviceType.equalsIgnoreCase("HW19")||deviceType.equalsIgnoreCase("HW29") ||deviceType.equalsIgnoreCase("HX09") ||deviceType.equalsIgnoreCase("HX06"));
    }

    public static boolean isNotSupportSports(String deviceType) {
        // Prefix test, so "HX06H", "HX06H BR" and "HX06H PL" are true, while "HX 06H" is false.
        // The argument must be non-null.
        return deviceType.startsWith("HX06H");
    }
    public static boolean isHX10SData(String deviceType){
        // Ignores case, so "hx10s" counts.
        return deviceType != null && deviceType.equalsIgnoreCase(MoYoungProtocol.HX10S);
    }
    public static boolean isHX10FData(String deviceType){
        // Ignores case and returns the same values as isSYDTEK.
        return deviceType != null && deviceType.equalsIgnoreCase(HX10F);
    }
    public static boolean isHW25S(String deviceType){
        return  deviceType != null && deviceType.equals(MoYoungProtocol.HW25S);
    }

    /**
     * HX03 HX06有特殊的通知
     */
    public static boolean isHXNotify(String deviceType) {
        // Accepts only three exact names: "HX03", "HX06" and "HX03W". The leading-space and
        // HYProtocol spellings return false.
        return deviceType != null && (deviceType.equals("HX03")
                ||  deviceType.equals("HX06")
                ||  deviceType.equals("HX03W")
        );
    }

    /**
     * 支持音乐伴侣
     */
    public static boolean isSupportMusicAccompany(String deviceType) {
        // The HW25P test is a substring test, so it accepts "HW25P" and "HW25P PL". Every other
        // name here must match exactly.
        return deviceType != null && (deviceType.equals(MoYoungProtocol.HW25)
                || deviceType.contains(MoYoungProtocol.HW25P)
                || deviceType.equals(MoYoungProtocol.HW10H)
                || deviceType.equals(MoYoungProtocol.HW10H_BR)
                || deviceType.equals(MoYoungProtocol.HW10H_BP)
                || deviceType.equals(MoYoungProtocol.HW10H_PL)
                || deviceType.equals(MoYoungProtocol.HW25H)
                || deviceType.equals(MoYoungProtocol.HW25H_PL)
                || deviceType.equals(MoYoungProtocol.HW25H_PL1)
                || deviceType.equals(MoYoungProtocol.HW25S)
                || deviceType.equals(MoYoungProtocol.P8A)
        );
    }

    public static boolean isModelD6(String deviceType) {
        if (deviceType == null){
            return false;
        }
        // Accepts twelve names, including HX06, the HX11 names and HX10F. Together with
        // isModelD9's four HW02 spellings this covers exactly hasHeartRateLenovo's sixteen names,
        // and the two sets share none.
        return deviceType.equals(HW01_PLUS) || deviceType.equals(HX03)
                || deviceType.equals(HX06)
                || deviceType.equals(HX03W)
                ||deviceType.equals(HX03F)
                || deviceType.equals(HW01PLUS)
                || deviceType.equals(_HX03)
                || deviceType.equals(_HX03W)|| deviceType.equals(HX11) || deviceType.equals(HX11_BR)|| deviceType.equals(HX11_PL)|| deviceType.equals(HX10F);
    }

    public static boolean isModelD9(String deviceType) {
        if (deviceType == null){
            return false;
        }
        // Accepts the four HW02 spellings, including the two-leading-space form.
        return deviceType.equals(HW02) || deviceType.equals(__HW02)
                || deviceType.equals(HW02_PLUS)
                || deviceType.equals(HW02PLUS);
    }

    public static boolean isModelHX03W(String deviceType) {
        if (deviceType == null){
            return false;
        }
        // Every name accepted here is also accepted by isModelD6. HX03F, the HX11 names and HX10F
        // count here, but plain "HX03" and " HX03" do not.
        return deviceType.equals(HX03W) || deviceType.equals(HX03F)
                || deviceType.equals(_HX03W) || deviceType.equals(HX11) || deviceType.equals(HX11_BR)|| deviceType.equals(HX11_PL)|| deviceType.equals(HX10F);
    }
}
