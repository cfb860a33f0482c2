package com.sunmi.reader.demo;

import android.app.Activity;

import com.sunmi.reader.usbhid.SunmiReader;

/**
 * Card test activity. These routines search the SAM, CPU, SLE4442 and SLE4428 slots,
 * power up or authenticate each card, exchange data with it and log the results.
 */
public class CardControlActivity extends Activity {

    /**
     * One static reader is shared, so every instance and every call talks to the same SunmiReader.
     */
    public static SunmiReader sunmireader = new SunmiReader();

    /**
     * Each buffer pairs with a length field counting its valid chars. Text is appended at that
     * length, and DisplayShow receives both.
     */
    private char[] totaltext;//buffer and display len for context display
    private char[] totaltextbak;//buffer and display len for context backup
    private char[] totaltextlog;//buffer and display len for context info display
    private int totallen;
    private int totallenbak;
    private int totallenlog;

    private byte[] type;
    /**
     * Each check sets its own bit: 0x10 SAM, 0x20 CPU, 0x40 SLE4442, 0x80 SLE4428.
     */
    private char tag;
    /**
     * 0 means not yet passed and 1 means a write was verified by read-back. Both routines test
     * only for these two values.
     */
    private byte sle4442tag;
    private byte sle4428tag;

    private String texttemp;
    private String data,rand,writedata;
    private int ret;

    /**
     * Looks for a SAM in slots 2 to 5, powers up the first one found and sends a SELECT. Returns 0
     * once a card powers up, otherwise -1.
     */
    public int SAMCheckCard(){
        int retvalue = -1;
        byte[] atr;
        byte[] cmd,rsp;

        // The SAM search runs only when the first six bytes of type do not spell R321ST. Otherwise
        // the method returns -1 with nothing logged and tag unchanged. The comparison stops at the
        // first byte that differs, so type needs six bytes only when its leading bytes match.
        if(type[0] != 'R' || type[1] != '3' || type[2] != '2' || type[3] != '1' || type[4] != 'S' || type[5] != 'T') {
            //SAM卡操作
            texttemp = "\n开始寻找SAM卡槽SAM卡";
            // Appends have no bound check. System.arraycopy throws IndexOutOfBoundsException when
            // the buffer lacks room. Progress goes to totaltextlog and card results go to
            // totaltext.
            System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
            totallenlog += texttemp.length();
            DisplayShow(totaltextlog, totallenlog);
            // Slots 2 to 5 are tried in order. The loop stops at the first slot whose card powers
            // up, so at most one SAM is used per call.
            for (byte i = 2; i < 6; i++) {
                ret = sunmireader.cardSlotCheck(i);
                // Only check results 0 and -7 lead to a power-up attempt. Any other code skips the
                // slot.
                if (ret == 0 || ret == -7) {
                    atr = new byte[255];

                    // A positive result is the ATR length written into atr, and exactly that many
                    // bytes are printed.
                    ret = sunmireader.cardSlotControl(i, (byte) 1, (byte) 0, atr);
                    if (ret > 0) {
                        retvalue = 0;

                        //接触式SAM卡卡片信息显示
                        texttemp = "2. 寻找到接触式SAM卡\n";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = "3. 开始操作卡片：\n卡片上电成功\nATR : ";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = BytestoHexString(atr, ret);
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();

                        rsp = new byte[1024];
                        // This is an ISO 7816-4 SELECT of file 3F00, the master file: CLA 00, INS
                        // A4, P1 P2 00 00, Lc 02. It is 7 bytes, so its length fits the byte
                        // argument.
                        cmd = HexStringtoBytes("00A40000023F00");
                        texttemp = "\nAPDU发送：";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = BytestoHexString(cmd, cmd.length);
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();


                        // A non-negative result is the number of response bytes in rsp.
                        ret = sunmireader.iso7816APDU(i, cmd, (byte) cmd.length, rsp);
                        // Bit 0x10 is set on both branches. A SAM that powered up counts as found
                        // even if the APDU fails, and retvalue stays 0.
                        if (ret >= 0) {
                            texttemp = "\nAPDU接收：";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            texttemp = BytestoHexString(rsp, ret);
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();

                            DisplayShow(totaltext, totallen);
                            //end of SAM 卡测试

                            tag |= 0x10;
                        } else {
                            texttemp = "\nAPDU发送失败";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            DisplayShow(totaltext, totallen);
                            tag |= 0x10;
                        }

                        break;
                    }
                }
            }
            if(retvalue != 0){
                // Clearing the SAM bit keeps an earlier result from standing when no slot answers.
                tag &= ~0x10;
                texttemp = "\n未寻找到SAM卡槽SAM卡\n";
                System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
                totallenlog += texttemp.length();
                DisplayShow(totaltextlog, totallenlog);
                return retvalue;
            }
        }

        return retvalue;
    }

    /**
     * Powers up the card in slot 0 and sends a SELECT. Returns 0 once the card powers up,
     * otherwise -1.
     */
    public int CPUCheckCard(){
        byte[] cmd,rsp;
        byte[] atr;
        int retvalue;

        //CPU卡操作
        texttemp = "\n开始寻找副卡槽CPU卡";
        System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
        totallenlog += texttemp.length();
        DisplayShow(totaltextlog, totallenlog);
        retvalue = -1;//read card fail
        atr = new byte[255];

        // The CPU card is looked for in slot 0 only. A failed power-up leaves tag as it was.
        ret = sunmireader.cardSlotControl((byte) 0, (byte) 1, (byte) 0, atr);
        if (ret > 0) {
            retvalue = 0;

            //接触式卡片信息显示
            texttemp = "2. 寻找到接触式CPU卡\n";
            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
            totallen += texttemp.length();
            texttemp = "3. 开始操作卡片：\n卡片上电成功\nATR : ";
            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
            totallen += texttemp.length();
            texttemp = BytestoHexString(atr, ret);
            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
            totallen += texttemp.length();


            rsp = new byte[1024];
            cmd = HexStringtoBytes("00A40000023F00");
            texttemp = "\nAPDU发送：";
            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
            totallen += texttemp.length();
            texttemp = BytestoHexString(cmd, cmd.length);
            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
            totallen += texttemp.length();

            ret = sunmireader.iso7816APDU((byte) 0, cmd, (byte) cmd.length, rsp);
            // As with the SAM, bit 0x20 is set on both branches, and 0 is returned once the card
            // has powered up.
            if(ret >= 0) {
                texttemp = "\nAPDU接收：";
                System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                totallen += texttemp.length();
                texttemp = BytestoHexString(rsp, ret);
                System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                totallen += texttemp.length();

                DisplayShow(totaltext, totallen);
                //end of CPU 卡测试

                tag |= 0x20;
            }else{
                texttemp = "\nAPDU发送失败";
                System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                totallen += texttemp.length();
                DisplayShow(totaltext, totallen);
                tag |= 0x20;
            }
        }else{
            texttemp = "\n未寻找到副卡槽CPU卡\n";
            System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
            totallenlog += texttemp.length();
            DisplayShow(totaltextlog, totallenlog);
        }
        return retvalue;
    }

    /**
     * Selects and authenticates an SLE4442, reads 16 bytes at address 0, writes a randomised
     * pattern there and reads it back. Returns 0 when the card authenticated or had already
     * passed. Returns -1 when the card is not found, when sle4442tag holds another value, or when
     * the read-back differs.
     */
    public int SLE4442CheckCard(){
        byte[] key,readdata,writedata2;
        int retvalue;

        //SLE4442操作
        texttemp = "\n开始寻找副卡槽SLE4442卡";
        System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
        totallenlog += texttemp.length();
        DisplayShow(totaltextlog, totallenlog);

        retvalue = 0;
        // When sle4442tag is 1 the card has already passed: only the search start is logged and 0
        // is returned. Any value other than 0 or 1 skips the card and reports not found with -1.
        if(sle4442tag !=1 ) {
            if(sle4442tag == 0) {
                ret = sunmireader.sle4432TO5542Select();
                if (ret == 0) {
                    // The key is 3 bytes of 0xFF. Select and auth must both return 0 before any
                    // read.
                    key = HexStringtoBytes("FFFFFF");
                    ret = sunmireader.sle4442And5542Auth(key);
                    if (ret == 0) {
                        //卡片信息显示
                        texttemp = "2. 寻找到接触式SLE4442卡\n";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();

                        // This reads 16 bytes from address 0. The same readdata array is
                        // overwritten by the second read, and that read's ret sets the printed
                        // length.
                        byte len = 16;
                        readdata = new byte[len];
                        ret = sunmireader.sle4432TO5542ReadData((byte) 0, len, readdata);
                        if (ret < 0) {
                            texttemp = "读取数据失败";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            DisplayShow(totaltext, totallen);
                            tag |= 0x40;

                            // After authentication has succeeded, a read or write failure still
                            // returns 0 and sets bit 0x40. Only the verified path also sets
                            // sle4442tag.
                            return retvalue;
                        }
                        texttemp = "读取数据成功，数据为";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = BytestoHexString(readdata, ret);
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();

                        data = "20170615112233445566778899000000";

                        rand = String.valueOf(Rand());
                        // The random digits overwrite the tail of the 32-digit pattern, so the
                        // result is still 32 hex digits (16 bytes), which matches the 16-byte
                        // read-back compare. For example, rand "5678" keeps the first 28 digits
                        // and gives ...99005678, ending in bytes 0x56 0x78. An odd-length rand
                        // shifts the byte boundary: "123" gives ...990123, ending in 0x01 0x23.
                        // This holds only while rand has at most 32 characters.
                        writedata = data.substring(0, data.length() - rand.length());
                        writedata = writedata + rand;
                        writedata2 = HexStringtoBytes(writedata);
                        texttemp = BytestoHexString(writedata2, writedata2.length);
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        ret = sunmireader.sle4432TO5542WriteData((byte) 0, (byte) writedata2.length, writedata2);
                        if (ret < 0) {
                            texttemp = "，写入数据失败";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            DisplayShow(totaltext, totallen);
                            tag |= 0x40;

                            return retvalue;
                        }
                        texttemp = "，写入数据成功\n";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = "开始读取数据：\n读取地址为0x00，";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();

                        len = 16;
                        ret = sunmireader.sle4432TO5542ReadData((byte) 0, len, readdata);
                        if (ret < 0) {
                            texttemp = "读取数据失败";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            DisplayShow(totaltext, totallen);
                            tag |= 0x40;

                            return retvalue;
                        }
                        //比较写入和读取出来的结果
                        int i = 0;
                        // i reaches len only when all 16 written bytes read back unchanged. The
                        // first mismatch leaves i below len.
                        for (i = 0; i < len; i++) {
                            if (writedata2[i] != readdata[i]) {
                                break;
                            }
                        }
                        if (i >= len) {
                            texttemp = "读取数据成功，数据为";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            texttemp = BytestoHexString(readdata, ret);
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            //SLE4442卡测试结束

                            sle4442tag = 1;
                            DisplayShow(totaltext, totallen);
                            tag |= 0x40;

                            return retvalue;
                        } else {
                            //显示内容恢复到之前的状态
                            totallen = totallenbak;
                            // With totallen already reset to the backup length, the backup text is
                            // copied back, dropping everything this attempt appended. Control then
                            // falls through to the not-found log and a return of -1.
                            System.arraycopy(totaltextbak, 0, totaltext, 0, totallen);
                        }
                    }
                }
            }
            texttemp = "\n未寻找到副卡槽SLE4442卡\n";
            System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
            totallenlog += texttemp.length();
            DisplayShow(totaltextlog, totallenlog);
            retvalue = -1;
        }
        return retvalue;
    }

    /**
     * Same sequence as SLE4442CheckCard for an SLE4428, using bit 0x80 and sle4428tag.
     */
    public int SLE4428CheckCard(){
        byte[] key;
        byte[] readdata,writedata2;
        int retvalue;

        //SLE4428操作
        texttemp = "\n开始寻找副卡槽SLE4428卡";
        System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
        totallenlog += texttemp.length();
        DisplayShow(totaltextlog, totallenlog);

        retvalue = 0;
        if(sle4428tag !=1 ) {
            if(sle4428tag == 0) {
                ret = sunmireader.sle4418TO5528Select();
                if (ret == 0) {
                    // The key is 2 bytes of 0xFF. Select and auth must both return 0 before any
                    // read.
                    key = HexStringtoBytes("FFFF");
                    ret = sunmireader.sle4428And5528Auth(key);
                    if (ret == 0) {
                        //卡片信息显示
                        texttemp = "2. 寻找到接触式SLE4428卡\n";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();

                        byte len = 16;
                        readdata = new byte[len];
                        ret = sunmireader.sle4418TO5528ReadData(0, len, readdata);
                        if (ret < 0) {
                            texttemp = "读取数据失败";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            DisplayShow(totaltext, totallen);
                            tag |= 0x80;

                            return retvalue;
                        }
                        texttemp = "读取数据成功，数据为";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = BytestoHexString(readdata, ret);
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();

                        data = "20170615112233445566778899000000";

                        rand = String.valueOf(Rand());
                        // As in SLE4442CheckCard, the pattern stays 32 hex digits (16 bytes) while
                        // rand has at most 32 characters.
                        writedata = data.substring(0, data.length() - rand.length());
                        writedata = writedata + rand;
                        writedata2 = HexStringtoBytes(writedata);
                        texttemp = BytestoHexString(writedata2, writedata2.length);
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        ret = sunmireader.sle4418TO5528WriteData(0, writedata2.length, writedata2);
                        if (ret < 0) {
                            texttemp = "，写入数据失败";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            DisplayShow(totaltext, totallen);
                            tag |= 0x80;

                            return retvalue;
                        }
                        texttemp = "，写入数据成功\n";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();
                        texttemp = "开始读取数据：\n读取地址为0x00，";
                        System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                        totallen += texttemp.length();

                        len = 16;
                        ret = sunmireader.sle4418TO5528ReadData(0, len, readdata);
                        if (ret < 0) {
                            texttemp = "读取数据失败";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            DisplayShow(totaltext, totallen);
                            tag |= 0x80;

                            return retvalue;
                        }
                        //比较写入和读取出来的结果
                        int i = 0;
                        // i reaches len only when all 16 written bytes read back unchanged.
                        for (i = 0; i < len; i++) {
                            if (writedata2[i] != readdata[i]) {
                                break;
                            }
                        }
                        if (i >= len) {
                            texttemp = "读取数据成功，数据为";
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            texttemp = BytestoHexString(readdata, ret);
                            System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
                            totallen += texttemp.length();
                            //SLE4428卡测试结束
                            sle4428tag = 1;

                            DisplayShow(totaltext, totallen);
                            tag |= 0x80;

                            return retvalue;
                        } else {
                            //显示内容恢复到之前的状态
                            totallen = totallenbak;
                            // The backup text is restored at the backup length, and the not-found
                            // path then returns -1.
                            System.arraycopy(totaltextbak, 0, totaltext, 0, totallen);
                        }
                    }
                }
            }
            texttemp = "\n未寻找到副卡槽SLE4428卡\n";
            System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
            totallenlog += texttemp.length();
            DisplayShow(totaltextlog, totallenlog);
            retvalue = -1;
        }
        return retvalue;
    }
}
