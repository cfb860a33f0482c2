package com.sunmi.reader.demo;

import android.app.Activity;

import com.sunmi.reader.usbhid.SunmiReader;

/**
 * Demo screen that polls the secondary card slot for AT88SC102, AT88SC1604 and AT45DB cards. Each
 * card is found, read, written with a partly random pattern, and read back to check it. The reader
 * is static, so every instance shares one SunmiReader.
 */
public class CardControlActivity extends Activity {
	public static SunmiReader			sunmireader = new SunmiReader();
	
	/**
	 * Result text shown once a card is handled. Every append copies at totallen, so the array must
	 * have room for all messages, or System.arraycopy throws IndexOutOfBoundsException.
	 */
	private char[] totaltext;
	private int totallen;
	/**
	 * Running search log, appended the same way as totaltext and bounded by its length in the same
	 * way.
	 */
	private char[] totaltextlog;
	private int totallenlog;
	/**
	 * Snapshot of totaltext and totallen that a failed read-back restores. It must be filled
	 * before a check method runs.
	 */
	private char[] totaltextbak;
	private int totallenbak;
	private String texttemp;
	
	/**
	 * Bits 0x100, 0x200 and 0x400 mark that the AT88SC102, AT88SC1604 or AT45DB attempt finished,
	 * whether it passed or failed.
	 */
	private char tag;
	/**
	 * 1 means the card passed its read-back check and later calls return 0 at once. 0 means not
	 * yet tried. Any other value falls through to "not found" and -1.
	 */
	private byte at45dbtag;
	private byte at88sc102tag;
	private byte at88sc1604tag;
	private int ret;
	private String data;
	private String rand;
	private String writedata;

	
	//AT88SC102循环检卡
	public int AT88SC102CheckCard()
	{
		texttemp = "\n开始寻找副卡槽AT88SC102卡";
		// The search log grows on every call, even when this card is already done.
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		
		if(at88sc102tag == 1)		//已操作完成
		{
			return 0;
		}
		
		if(at88sc102tag == 0)		//未操作
		{
			//密码认证成功即认为是AT88SC102卡
			byte[] pass = HexStringtoBytes("F0F0");
			// Passing authentication is the only test for this card type, so another card that
			// accepts it would be handled as an AT88SC102.
			ret = sunmireader.at88SC102Auth((byte)10, (byte)pass.length, pass);	
			if(ret == 0)
			{
				texttemp = "2. 寻找到接触式AT88SC102卡\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				//读取数据
				texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x23，";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();		
				byte[] readdata = new byte[16];
				ret = sunmireader.at88SC102ReadData((byte)0x23, (byte)16, readdata);
				// A failed read or write still returns 0 and sets the tag bit: the card counts as
				// found, and is retried only because at88sc102tag stays 0.
				if(ret < 0)
				{
					texttemp = "读取数据失败";					
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x100;
					return 0;
				}
				texttemp = "读取数据成功，数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				// ret is used as the number of bytes read, so a successful read must return a
				// count of at most 16.
				texttemp = BytestoHexString(readdata, ret);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				//写入数据
				texttemp = "\n开始写入数据：\n写入地址为0x23，写入数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				data = "20170615112233445566778899000000";//固定数据末尾替换为随机数
				rand = String.valueOf(Rand());						
				// The tail of the 32-digit pattern is replaced by the decimal digits of Rand().
				// For example, Rand() = 57 keeps the first 30 characters and appends "57", giving
				// 32 characters again. Rand() must yield at most 32 characters, or substring
				// throws.
				writedata = data.substring(0, data.length() - rand.length());					
				writedata += rand;
				byte writedata0[] = HexStringtoBytes(writedata);	
				texttemp = BytestoHexString(writedata0, writedata0.length);		
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				ret = sunmireader.at88SC102WriteData((byte)0x23, (byte)writedata0.length, writedata0);
				if(ret < 0)
				{
					texttemp = "，写入数据失败";					
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x100;
					return 0;
				}
				texttemp = "，写入数据成功\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				//验证数据
				texttemp = "开始读取数据：\n读取地址为0x23，";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();		
				ret = sunmireader.at88SC102ReadData((byte)0x23, (byte)16, readdata);
				if(ret < 0)
				{
					texttemp = "读取数据失败";					
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x100;
					return 0;
				}
				
				int i = 0;
				// This loop reads 16 bytes of writedata0, so the pattern must keep producing at
				// least 16 bytes.
				for(i = 0; i < 16; i++)
				{
					if(writedata0[i] == readdata[i])
					{
						continue;
					}
					break;
				}
				
				// i reaches 16 only if every byte matched. An early break leaves i below 16.
				if(i >= 16)
				{
					texttemp = "读取数据成功，数据为";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					
					texttemp = BytestoHexString(readdata, ret);
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					at88sc102tag = 1;
					DisplayShow(totaltext, totallen);
					tag |= 0x100;
					return 0;
				}
				
				//校验不一致，恢复之前的显示内容
				totallen = totallenbak;
				// A mismatch drops everything appended in this attempt. Control then falls to the
				// "not found" log and -1, so the next poll tries again.
				System.arraycopy(totaltextbak, 0, totaltext, 0, totallen);					
			}
		}		
		
		texttemp = "\n未寻找到副卡槽AT88SC102卡\n";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		
		return -1;
	}
	
	//AT88SC1604循环检卡
	public int AT88SC1604CheckCard()
	{
		
		texttemp = "\n开始寻找副卡槽AT88SC1604卡";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		
		if(at88sc1604tag == 1)		//已操作完成
		{
			return 0;
		}
		
		if(at88sc1604tag == 0)		//未操作
		{
			//密码认证并读取成功即认为是AT88SC1604卡
			byte[] pass = HexStringtoBytes("F0F0");
			// Authentication alone does not identify this card. The read of 2 bytes at 0x07F6
			// below must also return 0.
			ret = sunmireader.at88SC1604Auth(10, pass.length, pass);		
			if(ret == 0)
			{
				//读取地址0x07F6处2字节
				byte[] readdata = new byte[16];
				ret = sunmireader.at88SC1604ReadData(0x07F6, 2, readdata);
				// Here success is ret == 0, while the later reads treat any non-negative ret as
				// success.
				if(ret == 0)
				{
					texttemp = "2. 寻找到接触式AT88SC1604卡\n";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();	
					
					texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x27，";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();		
					
					//读取数据
					ret = sunmireader.at88SC1604ReadData(0x0027, 16, readdata);
					if(ret < 0)
					{
						texttemp = "读取数据失败";					
						System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
						totallen += texttemp.length();
						DisplayShow(totaltext, totallen);
						tag |= 0x200;
						return 0;
					}
					texttemp = "读取数据成功，数据为";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					
					texttemp = BytestoHexString(readdata, ret);
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					
					//写入数据
					texttemp = "\n开始写入数据：\n写入地址为0x27，写入数据为";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					
					data = "20170615112233445566778899000000";//固定数据末尾替换为随机数
					rand = String.valueOf(Rand());	
					writedata = data.substring(0, data.length() - rand.length());					
					writedata += rand;
					byte writedata0[] = HexStringtoBytes(writedata);	
					texttemp = BytestoHexString(writedata0, writedata0.length);		
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					
					ret = sunmireader.at88SC1604WriteData(0x0027, writedata0.length, writedata0);
					if(ret < 0)
					{
						texttemp = "，写入数据失败";					
						System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
						totallen += texttemp.length();
						DisplayShow(totaltext, totallen);
						tag |= 0x200;
						return 0;
					}
					texttemp = "，写入数据成功\n";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					
					//验证数据
					texttemp = "开始读取数据：\n读取地址为0x27，";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();		
					ret = sunmireader.at88SC1604ReadData(0x0027, 16, readdata);
					if(ret < 0)
					{
						texttemp = "读取数据失败";					
						System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
						totallen += texttemp.length();
						DisplayShow(totaltext, totallen);
						tag |= 0x200;
						return 0;
					}
					
					int i = 0;
					for(i = 0; i < 16; i++)
					{
						if(writedata0[i] == readdata[i])
						{
							continue;
						}
						break;
					}
					
					if(i >= 16)
					{
						texttemp = "读取数据成功，数据为";
						System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
						totallen += texttemp.length();
						
						texttemp = BytestoHexString(readdata, ret);
						System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
						totallen += texttemp.length();
						at88sc1604tag = 1;
						DisplayShow(totaltext, totallen);
						tag |= 0x200;
						return 0;
					}
					
					//校验不一致，恢复之前的显示内容
					totallen = totallenbak;
					System.arraycopy(totaltextbak, 0, totaltext, 0, totallen);
				}
			}
		}
		
		texttemp = "\n未寻找到副卡槽AT88SC1604卡\n";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		return -1;
		
	}
	
	//AT45DB系列循环检卡
	public int AT45DBCheckCard()
	{
		
		texttemp = "\n开始寻找副卡槽AT45DB系列卡";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		
		if(at45dbtag == 1)		//已操作完成
		{
			return 0;
		}
		
		if(at45dbtag == 0)		//未操作
		{
			//选卡成功即认为是AT45DB卡
			ret = sunmireader.at45DBSelect();
			if(ret == 0)
			{
				texttemp = "2. 寻找到接触式AT45DB卡\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();	
				
				texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();		
				byte[] readdata = new byte[16];
				ret = sunmireader.at45DBReadData(0, (byte)16, readdata);
				if(ret < 0)
				{
					texttemp = "读取数据失败";					
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x400;
					return 0;
				}
				texttemp = "读取数据成功，数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				texttemp = BytestoHexString(readdata, ret);
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				//写入数据
				texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				data = "20170615112233445566778899000000";//固定数据末尾替换为随机数
				rand = String.valueOf(Rand());	
				writedata = data.substring(0, data.length() - rand.length());					
				writedata += rand;
				byte writedata0[] = HexStringtoBytes(writedata);	
				texttemp = BytestoHexString(writedata0, writedata0.length);		
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				ret = sunmireader.at45DBWriteData(0, writedata0.length, writedata0);
				if(ret < 0)
				{
					texttemp = "，写入数据失败";					
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x400;
					return 0;
				}
				texttemp = "，写入数据成功\n";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();
				
				//验证数据
				texttemp = "开始读取数据：\n读取地址为0x00，";
				System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
				totallen += texttemp.length();		
				ret = sunmireader.at45DBReadData(0, (byte)16, readdata);
				if(ret < 0)
				{
					texttemp = "读取数据失败";					
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					DisplayShow(totaltext, totallen);
					tag |= 0x400;
					return 0;
				}
				
				int i = 0;
				for(i = 0; i < 16; i++)
				{
					if(writedata0[i] == readdata[i])
					{
						continue;
					}
					break;
				}
				
				if(i >= 16)
				{
					texttemp = "读取数据成功，数据为";
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					
					// The bytes already matched, so printing writedata0 shows the same bytes as
					// readdata.
					texttemp = BytestoHexString(writedata0, ret);
					System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
					totallen += texttemp.length();
					at45dbtag = 1;
					DisplayShow(totaltext, totallen);
					tag |= 0x400;	
					return 0;
				}
				
				//校验不一致，恢复之前的显示内容
				totallen = totallenbak;
				System.arraycopy(totaltextbak, 0, totaltext, 0, totallen);					
			}
		}
		
		texttemp = "\n未寻找到副卡槽AT45DB系列卡\n";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		
		return -1;
	}
}
