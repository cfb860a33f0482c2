package com.sunmi.reader.demo;

import android.app.Activity;
import android.util.Log;

import com.sunmi.reader.usbhid.SunmiReader;
import java.util.Date;

public class CardControlActivity extends Activity{
	public static SunmiReader sunmireader = new SunmiReader();
	
	private String data; 
	private int ret;
	private byte at24cxxtag;//==0时标识未取到AT24C卡
	private char[] totaltextlog;//AT24C操作日志
	private int totallenlog;//AT24C操作日志数据总长度
	private String writedata;
	private String rand;
	private char[] totaltext;//AT24CXX操作日志，在屏幕中显示
	private int totallen;//AT24CXX操作日志数据总长度
	private char tag;
	private String texttemp;
	
	//AT24CXX寻卡
	public int AT24CXXCheckCard()
	{
		byte datalen = 16;
		byte[] at24C32to1024ReadDataRsp = new byte[16];
		byte[] at24C32to1024ReadDataRsp2 = new byte[16];//用于校验
		byte[] at24C01TO16ReadDataRsp = new byte[16];
		byte[] at24C01TO16ReadDataRsp2 = new byte[16];//用于校验
		byte[] writedata2 = new byte[2];
		Date dt1 = new Date();//当前系统时间
		Long time1 = dt1.getTime();//返回当前系统时间毫秒数
		
		texttemp = "\n开始寻找副卡槽AT24C系列卡";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		DisplayShow(totaltextlog, totallenlog);
		
		//获取到AT24C卡，则直接返回
		if(at24cxxtag == 1)
		{
			return 0;
		}
		
		if(at24cxxtag == 0)//未获取到AT24C时
		{
			ret = sunmireader.at24C01to16Select();
			if(ret == 0)
			{
				//尝试寻AT24C01-16系列卡
				//先在0x00地址读取一次，再写入0x63，读回判断是否与写入数据相等
				ret = sunmireader.at24C01to16ReadData(0, 1, at24C01TO16ReadDataRsp);
				if(ret >= 0)
				{
					byte[] tempdata = HexStringtoBytes("63");
					ret = sunmireader.at24C01to16WriteData(0, 1, tempdata);
					if(ret == 0)
					{
						//改写数据
						//先备份at24C01TO16ReadDataRsp的数据
						byte[] databak = new byte[2];
						databak[0] = at24C01TO16ReadDataRsp[0];
						ret = sunmireader.at24C01to16ReadData(0, 1, at24C01TO16ReadDataRsp2);
						if(ret >= 0)
						{
							//读回的数据与写入的0x63相同
							if(at24C01TO16ReadDataRsp2[0] == tempdata[0])
							{
								//恢复为改写之前的原始数据
								System.arraycopy(databak, 0, tempdata, 0, 1);
																
								//恢复1字节的值，还原真实值
								sunmireader.at24C01to16WriteData(0, 1, tempdata);
								
								//尝试AT24C16：在2046处写入0x6677，在1790处写入0x8899，再读回2046处判断
								int ret2 = sunmireader.at24C01to16ReadData(2046, 2, at24C01TO16ReadDataRsp);
								int ret3 = sunmireader.at24C01to16ReadData(1790, 2, at24C01TO16ReadDataRsp2);

								//选择写入6677
								byte[] writedatabak2 = new byte[2];
								byte[] nexttempdata = HexStringtoBytes("6677");
								System.arraycopy(nexttempdata, 0, writedatabak2, 0, nexttempdata.length);
								int ret4 = sunmireader.at24C01to16WriteData(2046, 2, nexttempdata);

								byte[] databak3 = new byte[2];//备份2046处的原始数据
								databak3[0] = at24C01TO16ReadDataRsp[0];
								databak3[1] = at24C01TO16ReadDataRsp[1];

								nexttempdata = HexStringtoBytes("8899");
								int ret5 = sunmireader.at24C01to16WriteData(1790, 2, nexttempdata);

								int ret6 = sunmireader.at24C01to16ReadData(2046, 2, at24C01TO16ReadDataRsp);
								int i = 0;
								if(ret2 >= 0 && ret3 >= 0 && ret4 >= 0 && ret5 >= 0 && ret6 >= 0)
								{
									for (i = 0; i < 2; i++) {
										if(writedatabak2[i] != at24C01TO16ReadDataRsp[i])
										{
											break;
										}
									}
									//恢复原始数据
									System.arraycopy(databak3, 0, nexttempdata, 0, 2);
									sunmireader.at24C01to16WriteData(2046, 2, nexttempdata);
									
									System.arraycopy(at24C01TO16ReadDataRsp2, 0, nexttempdata, 0, 2);//上步读的值已存在
									sunmireader.at24C01to16WriteData(1790, 2, nexttempdata);
								}
								//恢复1790处的原始数据
								System.arraycopy(at24C01TO16ReadDataRsp2, 0, writedata2, 0, 2);
								sunmireader.at24C01to16WriteData(1790, 2, writedata2);
								
								//恢复2046处的原始数据
								nexttempdata = databak3.clone();
								sunmireader.at24C01to16WriteData(2046, 2, nexttempdata);
								
								//读回数据与写入数据一致，识别为AT24C16
								if(i >= 2)
								{
									texttemp = "2. 寻找到接触式AT24C16卡\n";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									datalen = 16;
									ret = sunmireader.at24C01to16ReadData(0, datalen, at24C01TO16ReadDataRsp2);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp2, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									datalen = 16;
									data = "20170615112233445566778899000000";
									rand = String.valueOf(Rand());
									writedata = data.substring(0, data.length() - rand.length());
									writedata  += rand;
									byte[] nexttempdata1 = HexStringtoBytes(writedata);
									
									texttemp = BytestoHexString(nexttempdata1, nexttempdata1.length);
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16WriteData(0, datalen, nexttempdata1);
									if(ret < 0)
									{
										texttemp = "，写入数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "，写入数据成功\n";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									texttemp = "开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									datalen = 16;
									ret = sunmireader.at24C01to16ReadData(0, datalen, at24C01TO16ReadDataRsp);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									at24cxxtag = 1;
									
									DisplayShow(totaltext, totallen);
									
									Date dt2 = new Date();//当前系统时间
									Long time2 = dt2.getTime();//返回当前系统时间毫秒数,时间差为寻卡时长
									String temp = String.valueOf(time2 - time1);
									Log.v("AT24C16", temp );
									
									tag |= 0x800;
									return 0;
								}
									
								//尝试寻AT24C08卡：在1022处写入0x6677，在766处写入0x8899，再读回1022处判断
								ret2 = sunmireader.at24C01to16ReadData(1022, 2, at24C01TO16ReadDataRsp);
								ret3 = sunmireader.at24C01to16ReadData(766, 2, at24C01TO16ReadDataRsp2);

								//选择写入6677
								nexttempdata = HexStringtoBytes("6677");
								System.arraycopy(nexttempdata, 0, writedatabak2, 0, 2);
								ret4 = sunmireader.at24C01to16WriteData(1022, 2, nexttempdata);

								databak3[0] = at24C01TO16ReadDataRsp[0];
								databak3[1] = at24C01TO16ReadDataRsp[1];

								nexttempdata = HexStringtoBytes("8899");
								ret5 = sunmireader.at24C01to16WriteData(766, 2, nexttempdata);

								ret6 = sunmireader.at24C01to16ReadData(1022, 2, at24C01TO16ReadDataRsp);
								i = 0;
								if(ret2 >= 0 && ret3 >= 0 && ret4 >= 0 && ret5 >= 0 && ret6 >= 0)
								{
									for (i = 0; i < 2; i++) {
										if(writedatabak2[i] != at24C01TO16ReadDataRsp[i])
										{
											break;
										}
									}
									//恢复原始数据
									System.arraycopy(databak3, 0, nexttempdata, 0, 2);
									sunmireader.at24C01to16WriteData(1022, 2, nexttempdata);
									
									System.arraycopy(at24C01TO16ReadDataRsp2, 0, nexttempdata, 0, 2);//上步读的值已存在
									sunmireader.at24C01to16WriteData(766, 2, nexttempdata);
								}
								
								//读回数据与写入数据一致，识别为AT24C08
								if(i >= 2)
								{
									texttemp = "2. 寻找到接触式AT24C08卡\n";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									//AT24C08可读写
									texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16ReadData(0, 16, at24C01TO16ReadDataRsp2);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp2, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									data = "20170615112233445566778899000000";
									rand = String.valueOf(Rand());
									writedata = data.substring(0, data.length() - rand.length());
									writedata  += rand;
									byte[] nexttempdata1 = HexStringtoBytes(writedata);
									
									texttemp = BytestoHexString(nexttempdata1, nexttempdata1.length);
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16WriteData(0, 16, nexttempdata1);
									if(ret < 0)
									{
										texttemp = "，写入数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "，写入数据成功\n";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									texttemp = "开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16ReadData(0, 16, at24C01TO16ReadDataRsp);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									at24cxxtag = 1;
									DisplayShow(totaltext, totallen);
									
									Date dt2 = new Date();//当前系统时间
									Long time2 = dt2.getTime();//返回当前系统时间毫秒数,时间差为寻卡时长
									String temp = String.valueOf(time2 - time1);
									Log.v("AT24C08", temp );
									
									tag |= 0x800;
									return 0;
								}
								
								//尝试寻AT24C04卡：在510处写入0x6677，在254处写入0x8899，再读回510处判断
								ret2 = sunmireader.at24C01to16ReadData(510, 2, at24C01TO16ReadDataRsp);
								ret3 = sunmireader.at24C01to16ReadData(254, 2, at24C01TO16ReadDataRsp2);

								//选择写入6677
								nexttempdata = HexStringtoBytes("6677");
								System.arraycopy(nexttempdata, 0, writedatabak2, 0, 2);
								ret4 = sunmireader.at24C01to16WriteData(510, 2, nexttempdata);

								nexttempdata = HexStringtoBytes("8899");
								ret5 = sunmireader.at24C01to16WriteData(254, 2, nexttempdata);

								databak3[0] = at24C01TO16ReadDataRsp[0];
								databak3[1] = at24C01TO16ReadDataRsp[1];

								ret6 = sunmireader.at24C01to16ReadData(510, 2, at24C01TO16ReadDataRsp);
								i = 0;
								if(ret2 >= 0 && ret3 >= 0 && ret4 >= 0 && ret5 >= 0 && ret6 >= 0)
								{
									for (i = 0; i < 2; i++) {
										if(writedatabak2[i] != at24C01TO16ReadDataRsp[i])
										{
											break;
										}
									}
									//恢复原始数据
									System.arraycopy(databak3, 0, nexttempdata, 0, 2);
									sunmireader.at24C01to16WriteData(510, 2, nexttempdata);

									System.arraycopy(at24C01TO16ReadDataRsp2, 0, nexttempdata, 0, 2);//上步读的值已存在
									sunmireader.at24C01to16WriteData(254, 2, nexttempdata);
								}
								
								//读回数据与写入数据一致，识别为AT24C04
								if(i >= 2)
								{
									texttemp = "2. 寻找到接触式AT24C04卡\n";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									//AT24C04可读写
									texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16ReadData(0, 16, at24C01TO16ReadDataRsp2);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp2, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									datalen = 16;
									data = "20170615112233445566778899000000";
									rand = String.valueOf(Rand());
									writedata = data.substring(0, data.length() - rand.length());
									writedata  += rand;
									byte[] nexttempdata1 = HexStringtoBytes(writedata);
									
									texttemp = BytestoHexString(nexttempdata1, nexttempdata1.length);
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16WriteData(0, datalen, nexttempdata1);
									if(ret < 0)
									{
										texttemp = "，写入数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "，写入数据成功\n";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									texttemp = "开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16ReadData(0, 16, at24C01TO16ReadDataRsp);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									at24cxxtag = 1;
									DisplayShow(totaltext, totallen);
									
									Date dt2 = new Date();//当前系统时间
									Long time2 = dt2.getTime();//返回当前系统时间毫秒数,时间差为寻卡时长
									String temp = String.valueOf(time2 - time1);
									Log.v("AT24C04", temp );
									
									tag |= 0x800;
									return 0;
								}
								
								//尝试寻AT24C02卡：在128处写入0x5750，再读回判断
								ret2 = sunmireader.at24C01to16ReadData(128, 2, at24C01TO16ReadDataRsp2);
								byte[] nexttempdata2 = HexStringtoBytes("5750");
								ret3 = sunmireader.at24C01to16WriteData(128, 2, nexttempdata2);

								databak3[0] = at24C01TO16ReadDataRsp2[0];
								databak3[1] = at24C01TO16ReadDataRsp2[1];	
								
								ret4 = sunmireader.at24C01to16ReadData(128, 2, at24C01TO16ReadDataRsp);
								i = 0;
								if(ret2 >= 0 && ret3 >= 0 && ret4 >= 0)
								{
									for (i = 0; i < 2; i++) {
										if(nexttempdata2[i] != at24C01TO16ReadDataRsp[i])
										{
											break;
										}
									}
									//恢复128处的原始数据
									System.arraycopy(at24C01TO16ReadDataRsp2, 0, nexttempdata2, 0, 2);
									sunmireader.at24C01to16WriteData(128, 2, nexttempdata2);
								}
								
								//读回数据与写入数据一致，识别为AT24C02
								if(i >= 2)
								{
									texttemp = "2. 寻找到接触式AT24C02卡\n";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16ReadData(0, 16, at24C01TO16ReadDataRsp2);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp2, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									//AT24C02可读写
									texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									data = "20170615112233445566778899000000";
									rand = String.valueOf(Rand());
									writedata = data.substring(0, data.length() - rand.length());
									writedata  += rand;
									byte[] nexttempdata1 = HexStringtoBytes(writedata);
									
									texttemp = BytestoHexString(nexttempdata1, nexttempdata1.length);
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16WriteData(0, 16, nexttempdata1);
									if(ret < 0)
									{
										texttemp = "，写入数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "，写入数据成功\n";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									texttemp = "开始读取数据：\n读取地址为0x00，";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									ret = sunmireader.at24C01to16ReadData(0, 16, at24C01TO16ReadDataRsp);
									if(ret < 0)
									{
										texttemp = "读取数据失败";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										DisplayShow(totaltext, totallen);
										
										tag |= 0x800;
										return 0;
									}
									else
									{
										texttemp = "读取数据成功，数据为";
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
										
										texttemp = BytestoHexString(at24C01TO16ReadDataRsp, ret);
										System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
										totallen += texttemp.length();
									}
									
									at24cxxtag = 1;
									
									DisplayShow(totaltext, totallen);
									
									Date dt2 = new Date();//当前系统时间
									Long time2 = dt2.getTime();//返回当前系统时间毫秒数,时间差为寻卡时长
									String temp = String.valueOf(time2 - time1);
									Log.v("AT24C02", temp );
									
									tag |= 0x800;
									return 0;
								}
								
								//以上均未识别，按AT24C01卡处理
								texttemp = "2. 寻找到接触式AT24C01卡\n";
								System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
								totallen += texttemp.length();
								
								texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
								System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
								totallen += texttemp.length();
								
								ret = sunmireader.at24C01to16ReadData(0, 16, at24C01TO16ReadDataRsp2);
								if(ret < 0)
								{
									texttemp = "读取数据失败";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									DisplayShow(totaltext, totallen);
									
									tag |= 0x800;
									return 0;
								}
								else
								{
									texttemp = "读取数据成功，数据为";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									texttemp = BytestoHexString(at24C01TO16ReadDataRsp2, ret);
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
								}
								
								//AT24C01可读写
								texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
								System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
								totallen += texttemp.length();
								
								datalen = 16;
								data = "20170615112233445566778899000000";
								rand = String.valueOf(Rand());
								writedata = data.substring(0, data.length() - rand.length());
								writedata  += rand;
								byte[] nexttempdata1 = HexStringtoBytes(writedata);
								
								texttemp = BytestoHexString(nexttempdata1, nexttempdata1.length);
								System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
								totallen += texttemp.length();
								
								ret = sunmireader.at24C01to16WriteData(0, datalen, nexttempdata1);
								if(ret < 0)
								{
									texttemp = "，写入数据失败";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									DisplayShow(totaltext, totallen);
									
									tag |= 0x800;
									return 0;
								}
								else
								{
									texttemp = "，写入数据成功\n";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
								}
								
								texttemp = "开始读取数据：\n读取地址为0x00，";
								System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
								totallen += texttemp.length();
								
								datalen = 16;
								ret = sunmireader.at24C01to16ReadData(0, datalen, at24C01TO16ReadDataRsp);
								if(ret < 0)
								{
									texttemp = "读取数据失败";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									DisplayShow(totaltext, totallen);
									
									tag |= 0x800;
									return 0;
								}
								else
								{
									texttemp = "读取数据成功，数据为";
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
									
									texttemp = BytestoHexString(at24C01TO16ReadDataRsp, ret);
									System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
									totallen += texttemp.length();
								}
								
								at24cxxtag = 1;
								
								DisplayShow(totaltext, totallen);
								
								Date dt2 = new Date();//当前系统时间
								Long time2 = dt2.getTime();//返回当前系统时间毫秒数,时间差为寻卡时长
								String temp = String.valueOf(time2 - time1);
								Log.v("AT24C01", temp );
								
								tag |= 0x800;
								return 0;
							}
							
							//恢复0x00处的原始数据
							System.arraycopy(databak, 0, tempdata, 0, 1);
							sunmireader.at24C01to16WriteData(0, 1, tempdata);
							
							ret = sunmireader.at24C32to1024Select();
							if(ret == 0)
							{
								//尝试寻AT24C32-1024系列卡
								//用随机数写入，再读回判断是否相等
								datalen = 16;
								ret = sunmireader.at24C32to1024ReadData(0, datalen, at24C32to1024ReadDataRsp);
								if(ret >= 0)
								{
									data = "20170615112233445566778899000000";
									rand = String.valueOf(Rand());
									writedata = data.substring(0, data.length() - rand.length());
									writedata  += rand;
									byte[] nexttempdata1 = HexStringtoBytes(writedata);
									
									ret = sunmireader.at24C32to1024WriteData(0, datalen, nexttempdata1);
									if(ret == 0)
									{
										ret = sunmireader.at24C32to1024ReadData(0, datalen, at24C32to1024ReadDataRsp2);
										if(ret >= 0)
										{
											int i = 0;
											for (i = 0; i < datalen; i++) {
												if(nexttempdata1[i] != at24C32to1024ReadDataRsp2[i])
												{
													break;
												}
											}
											//读回数据与写入数据一致，识别为AT24C64
											if(i >= datalen)
											{
												texttemp = "2. 寻找到接触式AT24C64卡\n";
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												//AT24C64可读写
												texttemp = "3. 开始操作卡片：\n开始读取数据：\n读取地址为0x00，";
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = "读取数据成功，数据为";
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = BytestoHexString(at24C32to1024ReadDataRsp, datalen);
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = "\n开始写入数据：\n写入地址为0x00，写入数据为";
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = BytestoHexString(nexttempdata1, datalen);
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = "，写入数据成功\n";
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = "开始读取数据：\n读取地址为0x00，";
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = "读取数据成功，数据为";
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												texttemp = BytestoHexString(at24C32to1024ReadDataRsp2, datalen);
												System.arraycopy(texttemp.toCharArray(), 0, totaltext, totallen, texttemp.length());
												totallen += texttemp.length();
												
												at24cxxtag = 1;
												
												DisplayShow(totaltext, totallen);
												
												Date dt2 = new Date();//当前系统时间
												Long time2 = dt2.getTime();//返回当前系统时间毫秒数,时间差为寻卡时长
												String temp = String.valueOf(time2 - time1);
												Log.v("AT24C64", temp );
												
												tag |= 0x800;
												return 0;
											}
											else
											{
												byte[] restoredata = new byte[datalen];
												System.arraycopy(at24C32to1024ReadDataRsp, 0, restoredata, 0, datalen);
												//将原始数据还原
												sunmireader.at24C32to1024WriteData(0, datalen, restoredata);
											}
										}
										else
										{
											byte[] restoredata = new byte[datalen];
											System.arraycopy(at24C32to1024ReadDataRsp, 0, restoredata, 0, datalen);
											//将原始数据还原
											sunmireader.at24C32to1024WriteData(0, datalen, restoredata);
										}
									}
								}
							}
						}
						
						//恢复0x00处的原始数据
						System.arraycopy(databak, 0, tempdata, 0, 1);
						sunmireader.at24C01to16WriteData(0, 1, tempdata);
					}
				}
			}
		}
		
		texttemp = "\n未寻找到副卡槽AT24C系列卡\n";
		System.arraycopy(texttemp.toCharArray(), 0, totaltextlog, totallenlog, texttemp.length());
		totallenlog += texttemp.length();
		
		DisplayShow(totaltextlog, totallenlog);
		
		return -1;
	}
}
