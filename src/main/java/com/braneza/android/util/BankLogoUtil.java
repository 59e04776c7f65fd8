/*
 * Maps a bank code string to the drawable id of that bank's logo through a chain of exact string
 * comparisons, and returns a generic bank icon when no code matches.
 */
package com.braneza.android.util;

import com.braneza.android.R;

/**
 *获取银行卡的logo
 */
public class BankLogoUtil {
   public static int getBankLogo(String code){
       int bankLogo;
       // Calling equals on the literal keeps a null code from throwing; a null simply matches
       // nothing and falls through to the default icon.
       if ("0025840".equals(code)){//邮政储蓄
           bankLogo =R.mipmap.bank_youzheng;
       }else if ("1031000".equals(code)){	//中国农业银行
           bankLogo =R.mipmap.bank_nongye;
       }else if ("1041000".equals(code)){	//中国银行
           bankLogo =R.mipmap.bank_boc;
       }else if ("1051000".equals(code)){	//中国建设银行
           bankLogo =R.mipmap.bank_jianshe;
       }else if ("3031000".equals(code)){ //中国光大银行
           bankLogo  =R.mipmap.bank_guangda;

       }else if ("3051000".equals(code)){//中国民生银行
           bankLogo =R.mipmap.bank_minsheng;
       }else if ("3065810".equals(code)){//广发银行
           bankLogo =R.mipmap.bank_guangfa;
       }else if ("3135840".equals(code)){//平安银行股份有限公司
           bankLogo =R.mipmap.bank_pingan;
       }else if ("3091000".equals(code)){	//兴业银行
           bankLogo  =R.mipmap.bank_xingye;

       }else if ("3021000".equals(code)){	//中信银行
           bankLogo =R.mipmap.bank_zhongxin;
       }else if ("3011000".equals(code)){	//中国交通银行
           bankLogo  =R.mipmap.bank_jiaotong;
       }else if ("3085840".equals(code)){	//招商银行
           bankLogo  =R.mipmap.bank_zhaoshang;
       }else if ("1021000".equals(code)){	//中国工商银行
           bankLogo =R.mipmap.bank_gonghang;
       }else {
           bankLogo =R.mipmap.bank_icon;
       }
        return  bankLogo;
   }
}
