/*
 * GmResData holds fixed resources for a device-management agent: two tables of event-name strings
 * and a full management tree in XML, in a normal and a debug variant. copyAst2Folder chooses one
 * tree by its debug flag and writes it as tree.xml into the given folder. createConfigFile writes
 * a key=value file, dma_config.txt, whose paths all sit under the given folder, and returns that
 * file's absolute path. Both go through writeText2File, which replaces any existing file and
 * reports success as a boolean. No method changes a field, so calls may come in any order and be
 * repeated.
 */
package com.cytedor.fota;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Holds no static state besides the log tag. Each instance only carries references to the same
 * literal data, so creating several instances gives identical output.
 */
public class GmResData {
	
	/**
	 * Event names in the direction "to Smm", handed out unchanged and in this order by
	 * getEvtsToSmm. A caller may depend on an entry's position, so inserting or reordering entries
	 * can shift the index of every later name.
	 */
	String[] eventsToSmm = {
			"DMA_MSG_INT_SMM_STARTED",
			"DMA_MSG_LAWMO_LOCK_ENDED_FAILURE",
			"DMA_MSG_LAWMO_LOCK_ENDED_SUCCESS",
			"DMA_MSG_LAWMO_UNLOCK_ENDED_FAILURE",
			"DMA_MSG_LAWMO_UNLOCK_ENDED_SUCCESS",
			"DMA_MSG_LAWMO_WIPE_AGENT_ENDED_FAILURE",
			"DMA_MSG_NET_NIA",
			"DMA_MSG_NET_NOTIFICATION",
			"DMA_MSG_NET_NOTIF_REGIST",
			"DMA_MSG_NET_NOTIF_UNREGIST",
			"DMA_MSG_SCOMO_ACCEPT",
			"DMA_MSG_SCOMO_CANCEL",
			"DMA_MSG_SCOMO_POSTPONE",
			"DMA_MSG_DL_TIMESLOT_TIMEOUT",
			"DMA_MSG_SCOMO_NOTIFY_DL",
			"DMA_MSG_SESS_INITIATOR_USER_SCOMO",
			"DMA_MSG_SCOMO_DEVINIT_POLLING_ENABLE",
			"DMA_MSG_SCOMO_DEVINIT_POLLING_DISABLE",
			"DMA_MSG_SCOMO_DEVINIT_POLLING_CHANGE",
			"DMA_MSG_STS_MOBILE_DATA",
			"DMA_MSG_STS_POWERED",
			"DMA_MSG_PRODUCT_TYPE",
			"DMA_MSG_STS_ROAMING",
			"DMA_MSG_STS_VOICE_CALL_START",
			"DMA_MSG_STS_VOICE_CALL_STOP",
			"DMA_MSG_STS_WIFI",
			"DMA_MSG_STS_ROAMING",
			"DMA_MSG_STS_MOBILE_DATA",
			"DMA_MSG_TIMEOUT",
			"DMA_MSG_USER_ACCEPT",
			"DMA_MSG_USER_CANCEL",
			"DMA_MSG_AUTO_SELF_REG_INFO",
			"DMA_MSG_START_ENROLLMENT",
			"DMA_MSG_SCOMO_VERIFICATION_FAILURE",
			"DMA_MSG_SCOMO_INSTALL_CANNOT_PROCEED",
			"DMA_MSG_BATTERY_LEVEL",
			"DMA_MSG_SCOMO_SET_DL_TIMESLOT_DONE",
			"MSG_DESCMO_RESULT",
			"DMA_MSG_SCOMO_INSTALL_COMP_RESULT",
			"DMA_MSG_SCOMO_REMOVE_COMP_RESULT",
			"DMA_MSG_NET_GCM_FAILED"};
	/**
	 * Event names in the direction "from Smm", handed out unchanged and in this order by
	 * getEvtsFromSmm. As with eventsToSmm, callers get this exact sequence, so positions matter as
	 * much as the names.
	 */
	String[] eventsFromSmm = {	"DMA_MSG_DM_ABORTED_UI",		
			"DMA_MSG_DM_COMPLETED_UI",
			"DMA_MSG_DM_ERROR_UI",
			"DMA_MSG_DL_INST_ERROR_UI",
			"DMA_MSG_DM_STARTED_UI",
			"DMA_MSG_DNLD_FAILURE",
			"DMA_MSG_GCM_REGISTRATION_DATA",
			"DMA_MSG_GCM_UN_REGISTRATION_DATA",
			"DMA_MSG_LAWMO_LOCK_LAUNCH",
			"DMA_MSG_LAWMO_LOCK_RESULT_FAILURE",
			"DMA_MSG_LAWMO_LOCK_RESULT_SUCCESS",
			"DMA_MSG_LAWMO_UNLOCK_LAUNCH",
			"DMA_MSG_LAWMO_UNLOCK_RESULT_FAILURE",
			"DMA_MSG_LAWMO_UNLOCK_RESULT_SUCCESS",
			"DMA_MSG_LAWMO_WIPE_AGENT_LAUNCH",
			"DMA_MSG_LAWMO_WIPE_RESULT_FAILURE",
			"DMA_MSG_LAWMO_WIPE_RESULT_NOT_PERFORMED",
			"DMA_MSG_LAWMO_WIPE_RESULT_SUCCESS",
			"DMA_MSG_SCOMO_DEVINIT_SET_POLLING_ALARM",
			"DMA_MSG_SCOMO_DL_CANCELED_UI",
			"DMA_MSG_SCOMO_DL_CONFIRM_UI",
			"DMA_MSG_SCOMO_DL_INIT",
			"DMA_MSG_SCOMO_DL_PROGRESS",
			"DMA_MSG_SCOMO_DL_SUSPEND_UI",
			"DMA_MSG_SCOMO_DL_SUSPEND_UI_FROM_ICON",
			"DMA_MSG_SCOMO_INS_CONFIRM_UI",
			"DMA_MSG_SCOMO_INS_CHARGE_BATTERY_UI",
			"DMA_MSG_SCOMO_POSTPONE_STATUS_UI",
			"DMA_MSG_SCOMO_INSTALL_DONE",
			"DMA_MSG_SCOMO_INSTALL_PROGRESS_UI",
			"DMA_MSG_SCOMO_NOTIFY_DL_UI",
			"DMA_MSG_SCOMO_REBOOT_REQUEST",
			"DMA_MSG_SET_DL_COMPLETED_ICON",
			"DMA_MSG_UI_ALERT",
			"DMA_MSG_USER_SESSION_TRIGGERED",
			"DMA_MSG_GET_BATTERY_LEVEL",
			"DMA_MSG_SCOMO_SET_DL_TIMESLOT",
			"MSG_DESCMO_SET_PASSWORD",
			"MSG_DESCMO_USER_INTERACTION_TIMEOUT",
			"DMA_MSG_SCOMO_INSTALL_COMP_REQUEST",
			"DMA_MSG_SCOMO_REMOVE_COMP_REQUEST",
			"DMA_MSG_SCOMO_CANCEL_COMP_REQUEST",
			"DMA_MSG_ENROLL_PUT_BOOKMARK",
			"DMA_MSG_ENROLL_REMOVE_BOOKMARK",
			"DMA_MSG_SCOMO_FLOW_END_UI"
	};
	
	/**
	 * Management tree written to tree.xml when debug is false. It is one XML document split across
	 * many concatenated literals, and some tags are cut mid-token, such as "<" followed by
	 * "/node>". Only the joined text has to be well formed, so check the whole string after an
	 * edit, not each piece. A literal '&' inside a value must stay escaped as &amp;, as in the acl
	 * entries, or the document stops being valid XML.
	 */
	String treeData = "<rdmtree><version>1.02</version><node><name>.</name><permanent /><add /><get /><replace /><acl>Replace=*&amp;Add=*&amp;Delete=*&amp;Get=*&amp;Exec=*</acl>"+
			"<node><name>Ext</name><get /><leaf><name>LastSessionID</name><value>30</value></leaf><leaf><name>MinServerAuth</name><get /><format>chr</format><value>BASIC</value></leaf>"+
			"<node><name>RenbeVex</name><node><name>DevSettings</name><get /><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl><node><name>Config</name><exec /><get />"+
			"<leaf><name>PkgURL</name><get /><replace /><type>text/plain</type><format>chr</format><value>http://update-package-location</value></leaf></node></node><node><name>Notification</name><add /><exec /><delete /><get />"+
			"<replace /></node><leaf><name>WiFiOnly</name><get /><replace /><type>text/plain</type><format>chr</format><value>0</value></leaf><leaf><name>CriticalUpdate</name><get /><replace /><type>text/plain</type>"+
			"<format>chr</format><value>1</value></leaf><leaf><name>SilentInstall</name><get /><replace /><type>text/plain</type><format>chr</format><value>0</value></leaf><leaf><name>ReserveDownloadTime</name><get />"+
			"<replace /><type>text/plain</type><format>chr</format><value>00:00-23:59</value></leaf><leaf><name>UpdateDateTime</name><get /><replace /><type>text/plain</type><format>chr</format><value>2013.02.20T10:46-2013.03.13T10:46</value></leaf>"+
			"<leaf><name>BootupPollingInterval</name><get /><replace /><type>text/plain</type><format>int</format><value>0</value></leaf><leaf><name>PollingIntervalInHours</name><get /><replace /><type>text/plain</type><format>int</format><value>168</value></leaf>"+
			"<leaf><name>RecoveryPollingInterval</name><get /><replace /><type>text/plain</type><format>int</format><value>2</value></leaf><leaf><name>UserInteractionTimeoutInterval</name><get /><replace />"+
			"<type>text/plain</type><format>int</format><value>1440</value></leaf><leaf><name>PostponePeriod</name><get /><replace /><type>text/plain</type><format>int</format><value>60</value></leaf><leaf><name>PostponeMaxTimes</name><get /><replace />"+
			"<type>text/plain</type><format>int</format><value>3</value></leaf></node></node>"+
			"<node><name>LAWMO</name><get /><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl><leaf><name>State</name><get /><format>int</format><value>10</value></leaf>"+
			"<node><name>AvailableWipeList</name><add /><delete /><get /><replace /><node><name>x1</name><add /><delete /><get /><replace /><leaf><name>ListItemName</name><get /><format>chr</format><value>namex1</value></leaf>"+
			"<leaf><name>ToBeWiped</name><get /><format>bool</format><value>true</value></leaf></node><node><name>x2</name><add /><delete /><get /><replace /><leaf><name>ListItemName</name><get /><format>chr</format><value>namex2</value></leaf>"+
			"<leaf><name>ToBeWiped</name><get /><format>bool</format><value>false</value></leaf></node><node><name>x3</name><add /><delete /><get /><replace /><leaf><name>ListItemName</name>"+
			"<get /><format>chr</format><value>namex3</value></leaf><leaf><name>ToBeWiped</name><get /><format>bool</format><value>false</value></leaf></node></node><node><name>LAWMOConfig</name><add /><copy />"+
			"<delete /><get /><replace /><leaf><name>NotifyUser</name><get /><format>bool</format><value>true</value></leaf></node><node><name>Operations</name><add /><copy /><delete /><exec /><get /><replace />"+
			"<leaf><name>FullyLock</name><exec /></leaf><leaf><name>PartiallyLock</name><exec /></leaf><leaf><name>UnLock</name><exec /></leaf><leaf><name>FactoryReset</name><exec /></leaf>"+
			"<leaf><name>Wipe</name><exec /></leaf></node><node><name>Ext</name><add /><copy /><delete /><get /><replace /></node></node><node><name>FUMO</name><add /><exec /><get />"+
			"<replace /><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl><type>urn:oma:mo:oma-fumo:1.0</type><leaf><name>State</name><get /><replace /><format>int</format>"+
			"<value>10</value></leaf><node><name>DownloadAndUpdate</name><exec /><get /><leaf><name>PkgURL</name><get /><replace /><type>text/plain</type><format>chr</format><value>http://update-package-location</value>"+
			"</leaf></node><node><name>Update</name><exec /><get /><replace /><leaf><name>PkgData</name><get /><replace /><format>bin</format></leaf></node><node><name>Download</name><exec /><get />"+
			"<leaf><name>PkgURL</name><get /><replace /><format>chr</format><value>http://update-package-location</value></leaf></node><leaf><name>PkgVersion</name><get /><replace /><format>chr</format>"+
			"<value>8</value></leaf><leaf><name>PkgName</name><get /><replace /><format>chr</format><value>1.1 to 1.8</value></leaf></node>"+
			"<node><name>SCOMO</name><add /><copy /><delete /><exec /><get /><replace /><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl><type>urn:oma:mo:oma-scomo:1.0</type>"+
			"<node><name>Ext</name><get /><node><name>RenbeVex</name><leaf><name>FullInventory</name><get /><replace /></leaf><leaf><name>InventoryFields</name><get /><replace />"+
			"<value>Version</value></leaf></node></node><node><name>Inventory</name><add /><copy /><delete /><exec /><get /><replace /><node><name>Deployed</name>"+
			"<add /><copy /><delete /><exec /><get /><replace /></node></node>"+
			"<node><name>Download</name><add /><get /><replace /><node><name>RB_DP</name><get /><replace /><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl><leaf><name>Status</name><get /><replace />"+
			"<format>int</format><value>10</value></leaf><leaf><name>PkgURL</name><get /><replace /><type>text/plain</type><format>chr</format><value>http://update-package-location</value></leaf><leaf><name>PkgID</name>"+
			"<get /><replace /><format>chr</format><value>RB_DP</value></leaf><node><name>Operations</name><exec /><get /><replace /><node><name>Download</name><add /><copy /><delete /><exec /><get /><replace /><"+
			"/node><node><name>DownloadInstall</name><add /><copy /><delete /><exec /><get /><replace /></node><node><name>DownloadInstallInactive</name><add /><copy /><delete /><exec /><get /><replace /><"+
			"/node></node></node><"+
			"/node></node><node><name>DMAcc</name><permanent /><get /><node><name>callup</name><add /><copy /><delete /><get /><replace /><leaf><name>SenderId</name><copy /><delete /><get /><replace /><value></value><"+
			"/leaf><node><name>AppAddr</name><add /><copy /><delete /><get /><replace /><node><name>APPSRV</name><add /><copy /><delete /><get /><replace /><leaf><name>Addr</name><copy /><delete /><get /><replace />"+
			"<value>http://mgmt.example/service</value></leaf><node><name>Port</name><add /><copy /><delete /><get /><replace /><node><name>Port</name>"+
			"<add /><copy /><delete /><get /><replace /><leaf><name>PortNbr</name><copy /><delete /><get /><replace /><value>80</value></leaf></node></node>"+
			"<leaf><name>AddrType</name><copy /><delete /><get /><replace /><value>URI</value></leaf></node></node><node><name>AppAuth</name><add /><copy /><delete /><get /><replace />"+
			"<node><name>APPSRV</name><add /><copy /><delete /><get /><replace /><leaf><name>AAuthData</name><replace /><format>bin</format><value>SERVER_AUTH_DATA_PLACEHOLDER</value></leaf>"+
			"<leaf><name>AAuthSecret</name><replace /><value>SERVER_AUTH_SECRET_PLACEHOLDER</value></leaf><leaf><name>AAuthType</name><copy /><delete /><get /><replace /><value>BASIC</value></leaf><leaf><name>AAuthName</name><copy />"+
			"<delete /><get /><replace /><value>callup</value></leaf><leaf><name>AAuthLevel</name><copy /><delete /><get /><replace /><value>SRVCRED</value></leaf></node><node><name>CLIENT</name><add /><copy />"+
			"<delete /><get /><replace /><leaf><name>AAuthData</name><replace /><format>bin</format><value>CLIENT_AUTH_DATA_PLACEHOLDER</value></leaf><leaf><name>AAuthSecret</name><replace /><value>CLIENT_AUTH_SECRET_PLACEHOLDER</value></leaf>"+
			"<leaf><name>AAuthType</name><copy /><delete /><get /><replace /><value>BASIC</value></leaf><leaf><name>AAuthName</name><copy /><delete /><get /><replace /><value>callup</value></leaf><leaf><name>AAuthLevel</name><copy />"+
			"<delete /><get /><replace /><value>CLCRED</value></leaf></node></node><leaf><name>Name</name><copy /><delete /><get /><replace /><value>callup</value>"+
			"</leaf><leaf><name>ServerID</name><copy /><delete /><get /><replace /><value>callup</value></leaf></node></node>"+
			"<node><name>DevDetail</name><get /><node><name>URI</name><get />"+
			"<leaf><name>MaxSegLen</name><get /><format>chr</format><value>31</value>"+
			"</leaf><leaf><name>MaxTotLen</name><get /><format>chr</format><value>255</value>"+
			"</leaf><leaf><name>MaxDepth</name><get /><format>chr</format><value>16</value></leaf></node><leaf><name>SwV</name><get /><format>chr" +
			"</format></leaf><leaf><name>OEM</name><get /><format>chr</format><value>manufacturer</value></leaf>" +
			"<leaf><name>LrgObj</name><get /><format>chr</format><value>true</value></leaf><leaf><name>HwV</name>" +
			"<get /><format>chr</format><value>ARMxxxx</value></leaf>" +
			"<leaf><name>FwV</name><get /><format>chr</format></leaf>" +
			"<leaf><name>DevTyp</name><get /><format>chr</format>" +
			"<value>Device</value></leaf><node><name>Ext</name><add /><get /><node><name>RenbeVex</name>" +
			"<get /><leaf><name>RecoveryType</name><get /><replace /><format>chr</format><value>RB</value></leaf></node></node></node>" +
			"<node><name>DevInfo</name><get /><leaf><name>Lang</name>" +
			"<get /><format>chr</format><value>EN</value></leaf><leaf><name>DmV</name><get /><format>chr</format></leaf><leaf><name>Mod</name><get /><format>chr</format>" +
			"<value></value></leaf><leaf><name>Man</name><get /><format>chr</format><value></value></leaf><leaf><name>DevId</name><get /><format>chr</format>" +
			"<value>IMEI: 123123123123</value></leaf><node><name>Ext</name><get /><node><name>RenbeVex</name>" +
			"<get /><node><name>Checksum</name><add /><copy /><delete /><get /><replace /><leaf><name>InvChecksum</name><copy /><delete /><get /><replace /><format>chr</format></leaf>" +
			"<leaf><name>DMChecksum</name><copy /><delete /><get /><replace /><format>chr</format></leaf><leaf><name>PropChecksum</name><copy /><" +
			"delete /><get /><replace /><format>chr</format></leaf></node><leaf><name>DomainName</name><get /><replace />" +
			"<format>chr</format><value>SERVICE</value></leaf><leaf><name>DomainPIN</name><get /><replace />" +
			"<format>chr</format><value>DOMAIN_PIN_PLACEHOLDER</value></leaf></node></node></node></node></rdmtree>";
	
	
	/**
	 * Tree written instead of treeData when copyAst2Folder gets debug=true. The node layout is the
	 * same, but several values differ: BootupPollingInterval is 50 rather than 0, the DMAcc
	 * account node and its name values are callupGMT rather than callup, the server Addr differs,
	 * and several vendor Ext child nodes have a different name. Empty tags here have no space
	 * before "/>". Spaces and a tab sit between some elements, and the tag-split hazard from
	 * treeData ("<" followed by "delete/>") occurs here too. A structural change to one tree has
	 * to be made to the other by hand.
	 */
	String treeDebugData =
			"<rdmtree><version>1.02</version><node><name>.</name><permanent/><add/><get/><replace/><acl>Replace=*&amp;Add=*&amp;Delete=*&amp;Get=*&amp;Exec=*</acl>"+
					"<node><name>Ext</name><get/><leaf><name>LastSessionID</name><value>30</value></leaf><leaf><name>MinServerAuth</name><get/><format>chr</format><value>BASIC</value></leaf>"+
					"<node><name>RedBend</name><node><name>DevSettings</name><get/><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl><node><name>Config</name><exec/><get/>"+
					"<leaf><name>PkgURL</name><get/><replace/><type>text/plain</type><format>chr</format><value>http://update-package-location</value></leaf></node></node><node><name>Notification</name><add/><exec/><delete/><get/>"+
					"<replace/></node><leaf><name>WiFiOnly</name><get/><replace/><type>text/plain</type><format>chr</format><value>0</value></leaf><leaf><name>CriticalUpdate</name><get/><replace/><type>text/plain</type>"+
					"<format>chr</format><value>1</value></leaf><leaf><name>SilentInstall</name><get/><replace/><type>text/plain</type><format>chr</format><value>0</value></leaf><leaf><name>ReserveDownloadTime</name><get/>"+
					"<replace/><type>text/plain</type><format>chr</format><value>00:00-23:59</value></leaf><leaf><name>UpdateDateTime</name><get/><replace/><type>text/plain</type><format>chr</format><value>2013.02.20T10:46-2013.03.13T10:46</value></leaf>"+
					"<leaf><name>BootupPollingInterval</name><get/><replace/><type>text/plain</type><format>int</format><value>50</value></leaf><leaf><name>PollingIntervalInHours</name><get/><replace/><type>text/plain</type><format>int</format><value>168</value></leaf>"+
					"<leaf><name>RecoveryPollingInterval</name><get/><replace/><type>text/plain</type><format>int</format><value>2</value></leaf><leaf><name>UserInteractionTimeoutInterval</name><get/><replace/>"+
					"<type>text/plain</type><format>int</format><value>1440</value></leaf><leaf><name>PostponePeriod</name><get/><replace/><type>text/plain</type><format>int</format><value>60</value></leaf><leaf><name>PostponeMaxTimes</name><get/><replace/>"+
					"<type>text/plain</type><format>int</format><value>3</value></leaf></node>"+
					"\t</node><node><name>LAWMO</name><get/><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl><leaf><name>State</name><get/><format>int</format><value>10</value></leaf>"+
					"<node><name>AvailableWipeList</name><add/><delete/><get/><replace/><node><name>x1</name><add/><delete/><get/><replace/><leaf><name>ListItemName</name><get/><format>chr</format><value>namex1</value></leaf>"+
					"<leaf><name>ToBeWiped</name><get/><format>bool</format><value>true</value></leaf></node><node><name>x2</name><add/><delete/><get/><replace/><leaf><name>ListItemName</name><get/><format>chr</format><value>namex2</value></leaf>"+
					"<leaf><name>ToBeWiped</name><get/><format>bool</format><value>false</value></leaf></node><node><name>x3</name><add/><delete/><get/><replace/><leaf><name>ListItemName</name>"+
					"<get/><format>chr</format><value>namex3</value></leaf><leaf><name>ToBeWiped</name><get/><format>bool</format><value>false</value></leaf></node></node><node><name>LAWMOConfig</name><add/><copy/>"+
					"<delete/><get/><replace/><leaf><name>NotifyUser</name><get/><format>bool</format><value>true</value></leaf></node><node><name>Operations</name><add/><copy/><delete/><exec/><get/><replace/>"+
					"<leaf><name>FullyLock</name><exec/></leaf><leaf><name>PartiallyLock</name><exec/></leaf><leaf><name>UnLock</name><exec/></leaf><leaf><name>FactoryReset</name><exec/></leaf>"+
					"<leaf><name>Wipe</name><exec/></leaf></node><node><name>Ext</name><add/><copy/><delete/><get/><replace/></node></node><node><name>FUMO</name><add/><exec/><get/>"+
					"<replace/><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl><type>urn:oma:mo:oma-fumo:1.0</type><leaf><name>State</name><get/><replace/><format>int</format>"+
					"<value>10</value></leaf><node><name>DownloadAndUpdate</name><exec/><get/><leaf><name>PkgURL</name><get/><replace/><type>text/plain</type><format>chr</format><value>http://update-package-location</value>"+
					"</leaf></node><node><name>Update</name><exec/><get/><replace/><leaf><name>PkgData</name><get/><replace/><format>bin</format></leaf></node><node><name>Download</name><exec/><get/>"+
					"<leaf><name>PkgURL</name><get/><replace/><format>chr</format><value>http://update-package-location</value></leaf></node><leaf><name>PkgVersion</name><get/><replace/><format>chr</format>"+
					"<value>8</value></leaf><leaf><name>PkgName</name><get/><replace/><format>chr</format><value>1.1 to 1.8</value></leaf></node>"+
					"<node><name>SCOMO</name><add/><copy/><delete/><exec/><get/><replace/><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl><type>urn:oma:mo:oma-scomo:1.0</type>"+
					"<node><name>Ext</name><get/><node><name>RedBend</name><leaf><name>FullInventory</name><get/><replace/></leaf><leaf><name>InventoryFields</name><get/><replace/>"+
					"<value>Version</value></leaf></node></node><node><name>Inventory</name><add/><copy/><delete/><exec/><get/><replace/><node><name>Deployed</name>"+
					"<add/><copy/><delete/><exec/><get/><replace/>        </node></node>"+
					"<node><name>Download</name><add/><get/><replace/><node><name>RB_DP</name><get/><replace/><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl><leaf><name>Status</name><get/><replace/>"+
					"<format>int</format><value>10</value></leaf><leaf><name>PkgURL</name><get/><replace/><type>text/plain</type><format>chr</format><value>http://update-package-location</value></leaf><leaf><name>PkgID</name>"+
					"<get/><replace/><format>chr</format><value>RB_DP</value></leaf><node><name>Operations</name><exec/><get/><replace/><node><name>Download</name><add/><copy/><delete/><exec/><get/><replace/>"+
					"</node><node><name>DownloadInstall</name><add/><copy/><delete/><exec/><get/><replace/></node><node><name>DownloadInstallInactive</name><add/><copy/><delete/><exec/><get/><replace/>"+
					"</node></node></node>      </node>    </node><node><name>DMAcc</name><permanent/><get/><node><name>callupGMT</name><add/><copy/><delete/><get/><replace/><leaf><name>SenderId</name><copy/><delete/><get/><replace/><value></value>"+
					"</leaf><node><name>AppAddr</name><add/><copy/><delete/><get/><replace/><node><name>APPSRV</name><add/><copy/><delete/><get/><replace/><leaf><name>Addr</name><copy/><delete/><get/><replace/>"+
					"<value>http://mgmt-test.example/service</value></leaf><node><name>Port</name><add/><copy/><delete/><get/><replace/><node><name>Port</name>"+
					"<add/><copy/><delete/><get/><replace/><leaf><name>PortNbr</name><copy/><delete/><get/><replace/><value>80</value></leaf></node></node>"+
					"<leaf><name>AddrType</name><copy/><delete/><get/><replace/><value>URI</value></leaf></node></node><node><name>AppAuth</name><add/><copy/><delete/><get/><replace/>"+
					"<node><name>APPSRV</name><add/><copy/><delete/><get/><replace/><leaf><name>AAuthData</name><replace/><format>bin</format><value>SERVER_AUTH_DATA_PLACEHOLDER</value></leaf>"+
					"<leaf><name>AAuthSecret</name><replace/><value>SERVER_AUTH_SECRET_PLACEHOLDER</value></leaf><leaf><name>AAuthType</name><copy/><delete/><get/><replace/><value>BASIC</value></leaf><leaf><name>AAuthName</name><copy/>"+
					"<delete/><get/><replace/><value>callupGMT</value></leaf><leaf><name>AAuthLevel</name><copy/><delete/><get/><replace/><value>SRVCRED</value></leaf></node><node><name>CLIENT</name><add/><copy/>"+
					"<delete/><get/><replace/><leaf><name>AAuthData</name><replace/><format>bin</format><value>CLIENT_AUTH_DATA_PLACEHOLDER</value></leaf><leaf><name>AAuthSecret</name><replace/><value>CLIENT_AUTH_SECRET_PLACEHOLDER</value></leaf>"+
					"<leaf><name>AAuthType</name><copy/><delete/><get/><replace/><value>BASIC</value></leaf><leaf><name>AAuthName</name><copy/><delete/><get/><replace/><value>callupGMT</value></leaf><leaf><name>AAuthLevel</name><copy/>"+
					"<delete/><get/><replace/><value>CLCRED</value></leaf></node></node><leaf><name>Name</name><copy/><delete/><get/><replace/><value>callupGMT</value>"+
					"</leaf><leaf><name>ServerID</name><copy/><delete/><get/><replace/><value>callupGMT</value></leaf></node></node>"+
					"<node><name>DevDetail</name><get/><node><name>URI</name><get/>"+
					"<leaf><name>MaxSegLen</name><get/><format>chr</format><value>31</value>"+
					"</leaf><leaf><name>MaxTotLen</name><get/><format>chr</format><value>255</value>"+
					"</leaf><leaf><name>MaxDepth</name><get/><format>chr</format><value>16</value></leaf></node><leaf><name>SwV</name><get/><format>chr" +
					"</format></leaf><leaf><name>OEM</name><get/><format>chr</format><value>manufacturer</value></leaf>" +
					"<leaf><name>LrgObj</name><get/><format>chr</format><value>true</value></leaf><leaf><name>HwV</name>" +
					"<get/><format>chr</format><value>ARMxxxx</value></leaf>" +
					"<leaf><name>FwV</name><get/><format>chr</format></leaf>" +
					"<leaf><name>DevTyp</name><get/><format>chr</format>" +
					"<value>Device</value></leaf><node><name>Ext</name><add/><get/><node><name>RedBend</name>" +
					"<get/><leaf><name>RecoveryType</name><get/><replace/><format>chr</format><value>RB</value></leaf></node></node></node>" +
					"<node><name>DevInfo</name><get/><leaf><name>Lang</name>" +
					"<get/><format>chr</format><value>EN</value></leaf><leaf><name>DmV</name><get/><format>chr</format></leaf><leaf><name>Mod</name><get/><format>chr</format>" +
					"<value></value></leaf>    <leaf><name>Man</name><get/><format>chr</format><value></value></leaf><leaf><name>DevId</name><get/><format>chr</format>" +
					"<value>IMEI: 123123123123</value></leaf><node><name>Ext</name><get/><node><name>RenbeVex</name>" +
					"<get/> <node><name>Checksum</name><add/><copy/><delete/><get/><replace/><leaf><name>InvChecksum</name><copy/><delete/><get/><replace/><format>chr</format></leaf>" +
					"<leaf><name>DMChecksum</name><copy/><delete/><get/><replace/><format>chr</format></leaf><leaf><name>PropChecksum</name><copy/><" +
					"delete/><get/><replace/><format>chr</format></leaf></node><leaf><name>DomainName</name><get/><replace/>" +
					"<format>chr</format><value>SERVICE</value></leaf><leaf><name>DomainPIN</name><get/><replace/>" +
					"<format>chr</format><value>DOMAIN_PIN_PLACEHOLDER</value></leaf></node></node></node></node></rdmtree>";
	
	
	/**
	 * Tag for every Log.e call in writeText2File, so failures from this class can be filtered in
	 * the log.
	 */
	private static final String LOG_TAG = "GmResData";
	
	/**
	 * Writes text to file in the given charset and returns true only if the stream opened, the
	 * bytes were written and the stream closed without an exception. Any old file is removed
	 * first, so a false result can mean the previous contents are gone as well. Example:
	 * writeText2File(f, "a=1\n", null) writes the 4 UTF-8 bytes of that string and returns true.
	 * If f's parent folder does not exist, the exception is logged and the result is false.
	 */
	private boolean writeText2File(File file , String text, String charSet)
	{
		// Stays false on every early return and every caught exception. Only the line after a
		// successful write and close sets it to true.
		boolean result = false;
		// Runs before the null check, so a null text still deletes an existing file and leaves no
		// file behind.
		if (file.exists())
		{
			// The boolean from delete() is not checked. If the old file cannot be deleted, the
			// FileOutputStream below still opens it in overwrite mode and truncates it.
			file.delete();
		}
		
		// Nothing to write. The method returns false with no log entry, which distinguishes this
		// case from the I/O failures below only by the missing log line.
		if (text==null)
		{
			return result;
		}

		// Each exception below leaves result false. The order of the catches is required by Java:
		// FileNotFoundException and UnsupportedEncodingException are both subclasses of
		// IOException. Placing the IOException catch first would make the two later ones
		// unreachable, and the code would not compile.
		try
		{
			// Opens in overwrite mode, creating the file. This throws FileNotFoundException when
			// the file cannot be created or opened, for example when the folder is missing or is
			// not writable.
			FileOutputStream fos = new FileOutputStream(file);
			// The inner try/finally closes the stream even when getBytes or write throws. The
			// exception then still reaches the outer catches, so result is never set to true.
			try
			{
				// Both callers in this class pass null, so all output here is UTF-8.
				if (charSet==null)
					charSet="UTF-8";
				// Encodes the whole string in one call and writes it in a single write. An unknown
				// charset name throws UnsupportedEncodingException before any byte is written,
				// leaving an empty file.
				fos.write(text.getBytes( charSet));
			}
			finally
			{
				// If close itself throws, that IOException goes to the outer catch and result
				// stays false, even though the bytes may already be on disk.
				fos.close();
			}
			// Reached only after write and close both succeeded.
			result = true;
		}
		catch (FileNotFoundException e)
		{
			// Logs only the exception message, not the stack trace.
			Log.e(LOG_TAG, e.getMessage());
		}
		catch (UnsupportedEncodingException e) {
			// Raised by getBytes for a charset name the runtime does not support.
			Log.e(LOG_TAG, e.getMessage());
		}
		catch (IOException e) {
			// Catches write and close failures, after the two more specific catches above.
			Log.e(LOG_TAG, e.getMessage());
		}
		// True means the file now holds exactly the encoded text. False covers null text and every
		// logged I/O failure.
		return result;
	}
	
	/**
	 * Writes the chosen management tree to tree.xml inside folderToPutAstTree, replacing any
	 * earlier tree.xml. The boolean from writeText2File is discarded, so a caller learns of a
	 * failed write only through the log. The folder must already exist, because nothing here
	 * creates it.
	 */
	public void copyAst2Folder(File folderToPutAstTree, boolean debug)
	{
		// Only builds the path. No file is created until writeText2File opens the stream.
		File tree = new File (folderToPutAstTree, "tree.xml");
		// The flag only chooses which of the two string fields is written. The file name and the
		// encoding are the same for both cases.
		if (debug)
		{
			// Null charset, so the debug tree is written as UTF-8.
			writeText2File(tree, treeDebugData, null);
		}
		else
		{
			// Null charset, so treeData is written as UTF-8.
			writeText2File(tree, treeData, null);
		}
	}
	
	/**
	 * Builds dma_config.txt in folder and returns its absolute path, or null if writing failed.
	 * Callers can therefore pass the result straight on as a config path, but they must check for
	 * null first.
	 */
	public String createConfigFile(File folder)
	{
		// Any existing dma_config.txt in the folder is replaced by writeText2File.
		File config = new File(folder,"dma_config.txt");
		// Five newline-terminated key=value lines. The three path keys hold absolute paths of
		// result, workdir and dp under folder. Example: for folder /data/x the first line is
		// "ua_result_file=/data/x/result". new File here only forms the path strings and does not
		// create these entries on disk. The two dl_resume keys are fixed at 0.
		String data = "ua_result_file="+ new File(folder, "result").getAbsolutePath() +"\n" +
				"handoff_dir=" + new File(folder, "workdir").getAbsolutePath()+"\n" +
						"dp_path_file="+ new File(folder, "dp").getAbsolutePath()+"\n" +
				"dl_resume_timeout=0\n" +
				"dl_resume_max_counter=0\n";
				
				// Stays null unless the write below reports success, which gives the method its
				// null-on-failure result.
				String configPath = null;
		// Null charset, so the config text is written as UTF-8. This text is never null, so a
		// false result here comes only from an I/O failure.
		if (writeText2File(config, data, null))
		{
			// Absolute path of the written file, built from folder the same way as the paths
			// inside it.
			configPath = config.getAbsolutePath();
		}
		// Either the absolute path of dma_config.txt or null when the write failed.
		return configPath;
	}
	
	/**
	 * Returns the eventsFromSmm field itself, not a copy. A caller that assigns into the array
	 * changes it for every later caller of this instance.
	 */
	public String[] getEvtsFromSmm()
	{
		// Same array reference on every call, with entries in declaration order.
		return eventsFromSmm;	
	}
	/**
	 * Returns the eventsToSmm field itself, not a copy. Writes into the returned array are seen by
	 * every later caller on the same instance.
	 */
	public String[] getEvtsToSmm()
	{
		// Same array reference on every call, with entries in declaration order.
		return eventsToSmm;
	}
	
	


}
