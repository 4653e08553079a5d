/*
 * Watches gateway signal and call state and publishes them on the EventBus as SignalStatusEvent,
 * or as NoSignalEvent when updates go stale. startStatus, reached through the singleton, starts a
 * UDP listener thread, a TCP polling thread and a timeout timer. Both threads report through
 * setSignal, which stamps lastUpdateTime for the timer to check. The threads share the
 * udp_server_loop flag and the tcp_socket field with stopStatus, which clears the flag, closes the
 * socket and cancels the timer.
 */
package org.linphone;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.event.NoSignalEvent;
import org.linphone.event.SignalStatusEvent;
import org.linphone.mediastream.Log;

public class StatusManager {
	private static int UDP_PORT = 10002;
	private static int TCP_PORT = 5454;
	private static String TCP_TEST_HOST = "status-test.example";
	private static int STATUS_TIMEOUT = 60000;
	
	/**
	 * When true, the TCP thread connects to the fixed test host instead of the Wi-Fi DHCP gateway.
	 */
	private static boolean TCP_TEST_MODE = false;
	
	/**
	 * Static, so the liveness check in startStatus works across calls: a new thread is made only
	 * after the previous one has ended.
	 */
	private static Thread pUDPServerThread = null;
	private static Thread pTCPServerThread = null;
	private static StatusManager MANAGER = null;
	
	private DatagramSocket serverSocket = null;
	/**
	 * Volatile because stopStatus writes it on the caller's thread while both worker loops read
	 * it.
	 */
	private volatile boolean udp_server_loop = false;
	private Socket tcp_socket = null;
	
	/**
	 * Time of the last setSignal call; 0 means nothing has arrived since startStatus, and the
	 * timeout task treats that as stale.
	 */
	private long lastUpdateTime = 0;
	private Timer statusTimeoutTimer = null;
	
	public static synchronized StatusManager getManager() {
		if (MANAGER == null) {
			MANAGER = new StatusManager();
		}
		
		return MANAGER;
	}
	
	/**
	 * Nothing is joined: each loop ends at its next flag check. The UDP socket is not closed here,
	 * so that thread ends only after its blocking receive returns another packet.
	 */
	public void stopStatus() {
		udp_server_loop = false;
		if (tcp_socket != null) {
			try {
				tcp_socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (statusTimeoutTimer != null) {
			statusTimeoutTimer.cancel();
		}
	}
	
	private void setSignal(int signal, String status) {
		lastUpdateTime = System.currentTimeMillis();
		EventBus.getDefault().post(new SignalStatusEvent(signal, status));
	}
	
	public void startStatus() {
		// Posts a reset value of 1000 with an empty status, then zeroes the timestamp so this
		// reset does not count as a real update.
		setSignal(1000, "");
		lastUpdateTime = 0;
		// Set here too, so that a thread still running from before the last stop goes on.
		udp_server_loop = true;
		
		System.out.print("@@@ pUDPServerThread="+pUDPServerThread);
		if(pUDPServerThread == null || !pUDPServerThread.isAlive()) {
			pUDPServerThread = new Thread() {
		  public void run() {
		    try {
		    	System.out.print("@@@ START UDP");
		    	Log.d("@@@", "@@@ START UDP");
		    	serverSocket = new DatagramSocket(UDP_PORT); 
		    	// One 24-byte buffer is reused for every packet, so longer datagrams are cut
		    	// short; only bytes 4, 5 and 10 to 13 are read.
		    	byte[] mesg = new byte[24];
		    	udp_server_loop = true;
		    	Log.d("@@@@@", "udp_server_loop -->"+udp_server_loop);
                int signal = 0;
                
		    	while(udp_server_loop) {
		    		String status = "";
		    		DatagramPacket receivePacket = new DatagramPacket(mesg, mesg.length);

					Log.d("@@@@@", "BEFORE UDP RECEIVE");

		    		serverSocket.receive(receivePacket); 
					Log.d("@@@@@", "got UDP"+mesg[4]);
		    		// Only packets with this marker in byte 4 reach setSignal. Byte 5 picks the
		    		// branch that reads the signal from byte 12 or the one that reads call state
		    		// from bytes 11 and 13.
		    		if (mesg[4] == -88) {
		    			if (mesg[5] == 45) {
		    				// For example, byte 12 equal to 6 is rewritten to 0xFF, read back as
		    				// 255, and reported with status "unreg".
		    				if (mesg[12] == 6)
		    					mesg[12] = (byte)0xFF;
		    				Log.d("@@@@@", "signal --> "+mesg[12]+"/"+mesg[10]);
                            // read as unsigned so that 0xFF becomes 255
                            signal = mesg[12] & 0xFF;
                            if (signal == 255) {
                                status = "unreg";
                            }
                            else if (status.indexOf("unreg") != -1) {
                                Log.d("@@@@@", "Clearing status");
                                status = "";
                            }
		    			}
		    			if (mesg[5] == 39) {
		    				if(mesg[11] == 0){
		    					Log.d("@@@@@", "status "+"Idle"+"\n");
		    					status = "idle";
		    				} else {
		    					// data or voice
		    					if (mesg[13] == 0) {
		    						Log.d("@@@@@", "status "+"Voice"+"\n");
		    						status = "voice";
		    					}
		    					if (mesg[13] == 1) {
		    						Log.d("@@@@@", "status "+"Data"+"\n");
		    						status = "data";
		    					}
		    				}
		    			}

                        // signal is declared outside the loop, so a call-state packet is reported
                        // with the last signal seen, while status starts empty for each packet.
                        setSignal(signal, status);
		    		}
		    	}
		    	// Reached only after the flag is cleared; an exception from binding or receiving
		    	// skips this close and ends the thread.
		    	serverSocket.close();
		    }catch (Exception e) {
		    	e.printStackTrace();
		    }
		  }
		};
		
		pUDPServerThread.start();
		}
		
		if(pTCPServerThread == null || !pTCPServerThread.isAlive()) {
			pTCPServerThread = new Thread() {
			  public void run() {
			    try {
			    	System.out.print("@@@ START TCP");
			    	Log.d("@@@", "@@@ START TCP");
			    	
			    	if (TCP_TEST_MODE) {
			    			tcp_socket = new Socket(TCP_TEST_HOST,TCP_PORT);
			    	}
			    	else {
			    		try {
			    			WifiManager wifiManager = (WifiManager) XGatePhoneApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			    			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
			    			Log.d("@@@@@", "gateway -->"+Formatter.formatIpAddress(dhcpInfo.gateway));
			    			// Connects to the DHCP gateway of the current Wi-Fi network, formatted
			    			// as a dotted IPv4 address.
			    			tcp_socket = new Socket(Formatter.formatIpAddress(dhcpInfo.gateway),TCP_PORT);
			    		}
			    		catch (Exception e) {
			    			e.printStackTrace();
			    			tcp_socket = null;
			    		}
			    	}
			    	// If the gateway connect above failed, the streams stay null and the loop's first
			    	// query fails over to a new connect.
			    	DataOutputStream outToServer =   tcp_socket == null ? null : new DataOutputStream(tcp_socket.getOutputStream());
			    	BufferedReader inFromServer =   tcp_socket == null ? null : new BufferedReader(new
			    			InputStreamReader(tcp_socket.getInputStream()));
                    
			    	udp_server_loop = true;
			    	
			    	while(udp_server_loop) {
			    		int signal = 0;
			    		String status = "";
			    		String response = "";
	    	            try {
	    					// Each pass sends one query and reads two lines: the status line and a
	    					// second line that is thrown away.
	    					outToServer.writeBytes("at+satstatus" + '\n');
		    	            response = inFromServer.readLine();
		    	            // A null line means the stream has ended; throwing here sends it down
		    	            // the same reconnect path as a failed write or read.
		    	            if (response == null) throw new IOException("gateway closed the connection");
		    	            inFromServer.readLine();
	    				} catch (Throwable e) {
	    					// An empty response makes this pass post nothing. After a failed
	    					// reconnect the thread sleeps 10 s before the next query.
	    					response = "";
	    					try {
	    					if (tcp_socket != null) tcp_socket.close();
	    					WifiManager wifiManager = (WifiManager) XGatePhoneApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	    					DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
	    					Log.d("EXCEPTION:", "gateway -->"+Formatter.formatIpAddress(dhcpInfo.gateway));
	    					tcp_socket = new Socket(Formatter.formatIpAddress(dhcpInfo.gateway),TCP_PORT);
	    					outToServer =   new DataOutputStream(tcp_socket.getOutputStream());
	    			    	inFromServer =   new BufferedReader(new
	    			    			InputStreamReader(tcp_socket.getInputStream()));
	    					} catch (Exception noGateway) {
	    						// No gateway to connect to yet: try again at the next poll.
	    						noGateway.printStackTrace();
	    						Thread.sleep(10000);
	    					}
	    				}
	    	            
	    	            // For example, "ACTIVE,YES,Voice,a,b,3" lowercases to six fields, giving
	    	            // status "voice" and signal 3. If showstatus is not "yes", signal stays 0.
	    	            // State "unregistered" forces "unreg" and 255.
	    	            String [] fields = response.toLowerCase().split(",");
	    	            
                        if (fields.length >= 6) {
   	                    String state = fields[0];
   	                    String showstatus = fields[1];
   	                    String activeStatus = fields[2];
   	                    String sig = fields[5];
   	                    
                        if (state.toLowerCase().equals("active")) {
                      	  status = activeStatus;
                        }
                        else
                      	  status = state;
                        if (showstatus.toLowerCase().equals("yes")) {
                      	  signal = Integer.parseInt(sig); 
                        }
                        if (state.toLowerCase().equals("unregistered")) {
                      	  status = "unreg";
                      	  signal = 255;
                        }
                        setSignal(signal, status);

	    				// Only a parsed status line waits 10 s; after an OK reply or any other
	    				// line, the next query is sent at once.
	    				Thread.sleep(10000);
			    		}
                        else if (response.indexOf("OK") == 0) {
                         	  setSignal(1000, "");
                         }
			    	}
			    	if (tcp_socket != null) tcp_socket.close();
			    }catch(Exception e) {
			    	e.printStackTrace();
			    }
			  }

			};
			
			pTCPServerThread.start();
		}
		
		//fire a timer which is periodically checking status timeout
		statusTimeoutTimer = new Timer();
		TimerTask  task = new TimerTask () {
			@Override
			  public void run() {
			    try {
			    	// An update 70 s before a check gives 70000 > 60000 ms, so NoSignalEvent is
			    	// posted. A check with no update since startStatus posts it as well.
			    	if (lastUpdateTime == 0 || System.currentTimeMillis() - lastUpdateTime > STATUS_TIMEOUT) 
			    		EventBus.getDefault().post(new NoSignalEvent());
			    }
			    catch (Exception e) {
			    	e.printStackTrace();
			    }
			  }

			};
			
		// The first check runs 30 s after start, then every 60 s; stopStatus cancels the timer
		// held in the field.
		statusTimeoutTimer.scheduleAtFixedRate(task, 30000, 60000);
	}

}
