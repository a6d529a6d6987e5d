package com.jaldemex.cpr.license;

import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.log.A2Logger;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Desktop tool that writes license.jaldemex. The system property TYPE picks the mode: "TRUE" for
 * formal, unset or "TRIAL" for trial.
 */
public class Login extends JFrame{
		private static final A2Logger log = A2Logger.getLogger("");
	 public  void create() {
		 String strType = System.getProperty("TYPE");
		 if(strType == null){
			 strType = "TRIAL";
		 }
		    JFrame fra=new JFrame();
		    if(strType.equals("TRIAL")){
		        fra.setTitle("正版验证试用版生成器");
		    }else if(strType.equals("TRUE")){
		    	fra.setTitle("正版验证正式版生成器");
		    }else{
		    	log.error("启动参数配置错误！！！");
		    	return ;
		    }
		    fra.setLocationRelativeTo(null);
		    fra.setLayout(new FlowLayout());
		    fra.setResizable(false);
		    JLabel jName=new JLabel();
		    jName.setText("     项 目 名：");
		    JLabel jVersion=new JLabel();
		    jVersion.setText("     版 本 号：");
		    JLabel jMonth=new JLabel();
		    jMonth.setText("有效期(月)：");
		    JLabel jUserNo=new JLabel();
		    jUserNo.setText("   用户数量：");
		    JLabel jOutPath=new JLabel();
		    jOutPath.setText("   保存路径：");
		    final JTextField jt1=new JTextField("",16); 
		    final JTextField jt2=new JTextField("",16);
		    final JTextField jt3=new JTextField("",16);
		    final JTextField jt4=new JTextField("",16);
		    final JTextField jt5=new JTextField("",16);//输出地址
		    JButton b1=new JButton("确定");
		    JButton b2=new JButton("取消");
		    class Listener_ok implements ActionListener{
		        public void actionPerformed(ActionEvent e){
		            
		            // Order must match what the file managers expect: name, version, months, user
		            // count, output path.
		            String[] values = new String[5];
		            values[0] = jt1.getText();
		            values[1] = jt2.getText();
		            values[2] = jt3.getText();
		            values[3] = jt4.getText();
		            values[4] = jt5.getText();
		            
		            try {
		            	
		            	// Reads the property again instead of using strType, so both checks must
		            	// accept the same values.
		            	if("TRUE".equals(System.getProperty("TYPE"))){
		            		TrueLicenseFileManager tf=new TrueLicenseFileManager();
			            	tf.getLicense(values);
		            	}else{
		            		TrialLicenseFileManager tf=new TrialLicenseFileManager();
			            	tf.getLicense(values);
		            	}
		            			            	
						
					} catch (LicenseCommonException e1) {
						e1.printStackTrace();
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					// Shown and followed by exit even when generation threw, because the
					// exceptions are only printed.
					JOptionPane.showMessageDialog(null, "License文件生成完毕,"+jt5.getText()+"/license.jaldemex", "提示", JOptionPane.PLAIN_MESSAGE);
					// Exit status 1 is used on both the OK and cancel paths.
					System.exit(1);
		        }
		    }
		    b1.addActionListener(new Listener_ok());
		    class Listener_cancel implements ActionListener{
		        public void actionPerformed(ActionEvent e){
		        	System.exit(1);
		        }
		    }
		    b2.addActionListener(new Listener_cancel());
		    fra.add(jName);
		    fra.add(jt1);
		    fra.add(jVersion);
		    fra.add(jt2);
		    fra.add(jMonth);
		    fra.add(jt3);
		    fra.add(jUserNo);
		    fra.add(jt4);
		    fra.add(jOutPath);
		    fra.add(jt5);
		    fra.add(b1);
		    fra.add(b2);
		    fra.setSize(300,250);
		    fra.setVisible(true);
		}
	 public static void main(String[] args){
		 Login w1=new Login();
		 w1.create();
		}
	}
