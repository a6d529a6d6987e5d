/*
 * Collects project name, version, validity in months, user count and output directory in a Swing
 * form. On OK, it passes them as a five-element array to TrueLicenseFileManager or
 * TrialLicenseFileManager getLicense, then reports the output path with license.jaldemex appended.
 * The frame is built once in create, and the nested listeners capture the final text fields,
 * reading them only when a button is pressed. Both buttons end the JVM.
 */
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
		 // An unset TYPE counts as TRIAL; any value other than TRIAL or TRUE logs an error and
		 // returns before a frame is shown.
		 String strType = System.getProperty("TYPE");
		 if(strType == null){
			 strType = "TRIAL";
		 }
		    JFrame frame=new JFrame();
		    if(strType.equals("TRIAL")){
		        frame.setTitle("正版验证试用版生成器");
		    }else if(strType.equals("TRUE")){
		    	frame.setTitle("正版验证正式版生成器");
		    }else{
		    	log.error("启动参数配置错误！！！");
		    	return ;
		    }
		    frame.setLocationRelativeTo(null);
		    frame.setLayout(new FlowLayout());
		    frame.setResizable(false);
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
		    final JTextField jtName=new JTextField("",16); 
		    final JTextField jtVersion=new JTextField("",16);
		    final JTextField jtMonth=new JTextField("",16);
		    final JTextField jtUserNo=new JTextField("",16);
		    final JTextField jtOutPath=new JTextField("",16);//输出地址
		    JButton bOk=new JButton("确定");
		    JButton bCancel=new JButton("取消");
		    class Listener_ok implements ActionListener{
		        public void actionPerformed(ActionEvent e){
		            
		            // The index order is what getLicense receives: 0 name, 1 version, 2 months, 3
		            // user count, 4 output path.
		            String[] values = new String[5];
		            values[0] = jtName.getText();
		            values[1] = jtVersion.getText();
		            values[2] = jtMonth.getText();
		            values[3] = jtUserNo.getText();
		            values[4] = jtOutPath.getText();
		            
		            try {
		            	
		            	// TYPE is read again here rather than reusing strType, and any value other
		            	// than "TRUE", including an unset one, takes the trial path.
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
					// The dialog and the exit follow the try block, so they run after a caught
					// LicenseCommonException or ParseException as well as after success. The path
					// shown is the field text plus "/license.jaldemex".
					JOptionPane.showMessageDialog(null, "License文件生成完毕,"+jtOutPath.getText()+"/license.jaldemex", "提示", JOptionPane.PLAIN_MESSAGE);
					// The exit status is 1 here, just as on Cancel.
					System.exit(1);
		        }
		    }
		    bOk.addActionListener(new Listener_ok());
		    class Listener_cancel implements ActionListener{
		        public void actionPerformed(ActionEvent e){
		        	System.exit(1);
		        }
		    }
		    bCancel.addActionListener(new Listener_cancel());
		    frame.add(jName);
		    frame.add(jtName);
		    frame.add(jVersion);
		    frame.add(jtVersion);
		    frame.add(jMonth);
		    frame.add(jtMonth);
		    frame.add(jUserNo);
		    frame.add(jtUserNo);
		    frame.add(jOutPath);
		    frame.add(jtOutPath);
		    frame.add(bOk);
		    frame.add(bCancel);
		    frame.setSize(300,250);
		    frame.setVisible(true);
		}
	 public static void main(String[] args){
		 Login login=new Login();
		 login.create();
		}
	}
