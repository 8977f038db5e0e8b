/*
 * Sets up a Bluetooth receipt or sticker printer through the HPRT SDK for one model flag from
 * Flags. Construction first turns Bluetooth on. It then replaces the shared static HPRTPrinter
 * object with one built for that model. Last, it finds the paired device matching the model and
 * opens its port. LanguageEncode can then switch the printer and the SDK to cp857.
 */
package com.evredor.hali4.printing;

import com.evredor.hali4.models.Flags;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.Toast;

import java.util.Set;

public class PrinterHelper{
    private Context context;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Static, so every PrinterHelper shares this object, and each construction replaces it through
     * innitPrinter.
     */
    private static HPRTPrinterHelper HPRTPrinter = new HPRTPrinterHelper();

    public PrinterHelper(Context context, int ModelNo) {

        this.context = context;

        EnableBluetooth();
        innitPrinter(ModelNo);
        getBTAddress(ModelNo);
    }
    /**
     * Returns false when the device has no Bluetooth adapter. Otherwise an adapter that is off is
     * asked to enable, the thread sleeps 500 ms, and the result reflects the state after that
     * single wait. An adapter still switching on therefore reports false.
     */
    public boolean EnableBluetooth(){
        mBluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter==null){
            return false;
        }
        else{
            if(mBluetoothAdapter.isEnabled())
                return true;
            try{
                mBluetoothAdapter.enable();
                Thread.sleep(500);
            }catch (InterruptedException e) {
                e.printStackTrace();
            }

            if(mBluetoothAdapter.isEnabled())
                return true;
            else
                return false;
        }
    }

    /**
     * Asks PublicFunction for the index of the named code page and sends it to the printer with
     * SetCharacterSet. It then stores "cp857" in the SDK's static LanguageEncode field. Any
     * exception makes it return an empty string instead of the charset name.
     */
    public String LanguageEncode() {
        try {
            PublicFunction PFun = new PublicFunction(context);
            String CharsetName = "";
            byte PageID = (byte) PFun.getCodePageIndex("PC857(Turkish)");
            HPRTPrinterHelper.SetCharacterSet(PageID);
            CharsetName = "cp857";
            HPRTPrinterHelper.LanguageEncode = CharsetName;
            return CharsetName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Scans the paired devices for a name matching the model flag. Most flags need an exact name,
     * while PRINTSTICKER3 and PRINTSTICKER4 use a substring test. If several devices match, the
     * last one iterated wins; if none match, the address stays empty. The port is opened with the
     * address after a "Bluetooth," prefix. A failure only shows a short toast, and the address is
     * still returned.
     */
    public String getBTAddress(int ModelNo){
        String BTAddress="";

        BluetoothAdapter bl = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = bl.getBondedDevices();
        for(BluetoothDevice bt:pairedDevices){
            if(bt.getName().toString().equals("MPT-II") && ModelNo == Flags.PRINTBILL)
            {
                BTAddress=bt.getAddress();
            }
            if(bt.getName().toString().equals("MTP-II") && ModelNo == Flags.PRINTBILL2)
            {
                BTAddress=bt.getAddress();
            }
            if(bt.getName().toString().equals("HOI-3") && ModelNo == Flags.PRINTBILL3)
            {
                BTAddress=bt.getAddress();
            }
            if(bt.getName().toString().equals("MTP-2") && ModelNo == Flags.PRINTBILL4)
            {
                BTAddress=bt.getAddress();
            }
            if(bt.getName().toString().equals("HM-E300") && ModelNo == Flags.PRINTSTICKER)
            {
                BTAddress=bt.getAddress();
            }
            if(bt.getName().toString().contains("HM-E300") && ModelNo == Flags.PRINTSTICKER3)
            {
                BTAddress=bt.getAddress();
            }
            if(bt.getName().toString().contains("USTAPOSK") && ModelNo == Flags.PRINTSTICKER4)
            {
                BTAddress=bt.getAddress();
            }
        }

        try {
            HPRTPrinterHelper.PortOpen("Bluetooth,"+BTAddress);
        } catch (Exception e) {
            Toast.makeText(context, "unable to open port", Toast.LENGTH_SHORT).show();
        }
        return BTAddress;
    }

    /**
     * Picks the device name given to the new HPRTPrinterHelper from the model flag. PRINTSTICKER
     * has no branch of its own and reaches the final else.
     */
    public void innitPrinter(int Model){
        if(Model==Flags.PRINTBILL)
            HPRTPrinter= new HPRTPrinterHelper(context,"MPT-II");
        else if(Model==Flags.PRINTBILL2)
            HPRTPrinter= new HPRTPrinterHelper(context,"MTP-II");
        else if(Model==Flags.PRINTBILL3)
            HPRTPrinter= new HPRTPrinterHelper(context,"HOI-3");
        else if(Model==Flags.PRINTBILL4)
            HPRTPrinter= new HPRTPrinterHelper(context,"MTP-2");
        else if(Model==Flags.PRINTSTICKER3)
            HPRTPrinter= new HPRTPrinterHelper(context,"HM-E300");
        else if(Model==Flags.PRINTSTICKER4)
            HPRTPrinter=new HPRTPrinterHelper(context,"USTAPOSK");

        // any other model falls back to the HM-E300 driver
        else
            HPRTPrinter= new HPRTPrinterHelper(context,"HM-E300");
    }

}
