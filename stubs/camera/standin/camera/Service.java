// Stand-in for the Wi-Fi dashcam device, used for running and testing the app on one machine.
package standin.camera;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One UPnP service of the stand-in: its state variables, its actions and the XML that describes them. */
final class Service {
    static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:DashCam:1";

    /**
     * Per service: name | evented variables "name[:type]=starting value" joined by ";" |
     * actions "name <in >out ..." joined by "," (argument type "string" unless ":r8" is given).
     */
    private static final String[] DEFINITIONS = {
        "SDCCPower|powerState=battery;batteryVolume=volume70;error=;heartBeat=0|PowerOff,update",
        "SDCCRecord|RecordState=stop;Resolution=1080p30;quality=HQ;recordMode=NORMAL;colorMode=NORMAL;elapsedtime:r8=0.0;"
            + "error=;cameraName=NA;segLength=3min;RecAudioState=audio on"
            + "|StartRecord,StopRecord,GetTimeInfor >elapsedtime >RecordState,setCameraName <cameraName,"
            + "SetRecConfig <Resolution <quality <recordMode <colorMode,setSegLen <segLength,setAudioState <RecAudioState,update",
        "SDCCNework|wifiState=AP|SetSystemTime <SystemTime:r8 <SystemTimeZone:r8,GetSavedApNum >savedApNum:r8,"
            + "GetSavedApName <savedApNum:r8 >ClientApName,AddAPPoint <ClientApName <networkType <APType,"
            + "DelApPoint <ClientApName,SetWifiClientMode,SetWifiApMode,update",
        "SDCCStorage|storageState=ready;error=|GetStorageState <storageIndex >storageState >storageSpace:r8 >storageFreeSpace:r8,update",
        "SDCCPreview|error=|GetStreamAddress >Address,update",
        "SDCCDecode||GetReviewAddress >httpAddress",
    };

    final String name, type, id;
    /** Evented variables and their current values. */
    final Map<String, String> values = new LinkedHashMap<>();
    /** Every state variable (evented ones and A_ARG_TYPE_*) and its data type. */
    final Map<String, String> types = new LinkedHashMap<>();
    /** Action name to its arguments, each {"in" or "out", argument name, related state variable}. */
    final Map<String, List<String[]>> actions = new LinkedHashMap<>();

    private Service(String definition) {
        String[] parts = definition.split("\\|", -1);
        name = parts[0];
        type = "urn:schemas-upnp-org:service:" + name + ":1";
        id = "urn:upnp-org:serviceId:" + name;
        for (String variable : parts[1].split(";")) {
            if (variable.isEmpty())
                continue;
            int eq = variable.indexOf('=');
            String[] nameType = (variable.substring(0, eq) + ":string").split(":");
            values.put(nameType[0], variable.substring(eq + 1));
            types.put(nameType[0], nameType[1]);
        }
        for (String action : parts[2].split(",")) {
            String[] words = action.split(" ");
            List<String[]> args = new ArrayList<>();
            for (int i = 1; i < words.length; i++) {
                String[] nameType = (words[i].substring(1) + ":string").split(":");
                String related = values.containsKey(nameType[0]) ? nameType[0] : "A_ARG_TYPE_" + nameType[0];
                types.putIfAbsent(related, nameType[1]);
                args.add(new String[] {words[i].charAt(0) == '<' ? "in" : "out", nameType[0], related});
            }
            actions.put(words[0], args);
        }
    }

    static Map<String, Service> createAll() {
        Map<String, Service> services = new LinkedHashMap<>();
        for (String definition : DEFINITIONS) {
            Service service = new Service(definition);
            services.put(service.name, service);
        }
        return services;
    }

    static String description(String friendlyName, String udn, Collection<Service> services) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
            + "<specVersion><major>1</major><minor>0</minor></specVersion><device><deviceType>" + DEVICE_TYPE
            + "</deviceType><friendlyName>" + escape(friendlyName) + "</friendlyName><manufacturer>Stand-in</manufacturer>"
            + "<modelName>Dashcam stand-in</modelName><UDN>" + udn + "</UDN><serviceList>");
        for (Service s : services)
            x.append("<service><serviceType>").append(s.type).append("</serviceType><serviceId>").append(s.id)
                .append("</serviceId><SCPDURL>/").append(s.name).append("/scpd.xml</SCPDURL><controlURL>/").append(s.name)
                .append("/control</controlURL><eventSubURL>/").append(s.name).append("/event</eventSubURL></service>");
        return x.append("</serviceList></device></root>\n").toString();
    }

    String scpd() {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\"?>\n<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
            + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
        actions.forEach((action, args) -> {
            x.append("<action><name>").append(action).append("</name>");
            if (!args.isEmpty()) {
                x.append("<argumentList>");
                for (String[] a : args)
                    x.append("<argument><name>").append(a[1]).append("</name><direction>").append(a[0])
                        .append("</direction><relatedStateVariable>").append(a[2]).append("</relatedStateVariable></argument>");
                x.append("</argumentList>");
            }
            x.append("</action>");
        });
        x.append("</actionList><serviceStateTable>");
        types.forEach((variable, dataType) -> x.append("<stateVariable sendEvents=\"")
            .append(values.containsKey(variable) ? "yes" : "no").append("\"><name>").append(variable)
            .append("</name><dataType>").append(dataType).append("</dataType></stateVariable>"));
        return x.append("</serviceStateTable></scpd>\n").toString();
    }

    String response(String action, Map<String, String> out) {
        StringBuilder x = new StringBuilder("<u:" + action + "Response xmlns:u=\"" + type + "\">");
        out.forEach((arg, value) -> x.append('<').append(arg).append('>').append(escape(value)).append("</").append(arg).append('>'));
        return envelope(x.append("</u:").append(action).append("Response>").toString());
    }

    static String fault(int code, String description) {
        return envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
            + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode><errorDescription>"
            + description + "</errorDescription></UPnPError></detail></s:Fault>");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
            + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body + "</s:Body></s:Envelope>\n";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
