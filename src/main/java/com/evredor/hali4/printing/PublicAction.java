/*
 * Finds the Bluetooth address of a paired printer by matching device names against a requested
 * print type, opens a port to it through the HPRT helper, and switches the printer's character set
 * to code page 857. Both methods call static HPRTPrinterHelper methods, so their effects live in
 * that helper rather than in this object. The context is used only for the failure toast and for
 * the code-page lookup.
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

public class PublicAction
{
    /**
     * Stays null when the no-argument constructor is used; the toast in beforePrint and the
     * PublicFunction in LanguageEncode both receive it.
     */
    private Context context =null;

    public PublicAction()
    {

    }

    public PublicAction(Context context)
    {
        this.context=context;
    }

    //***************************************************************** 
    //  ACTION_NAME			beforePrint
    //  DESCRIB		    	Integration of code
	/*
	Applicable to the part printer:  type=13/14/25/26/27/29/30
	Opens the Bluetooth port of the matching paired printer
	Output:  the printer Bluetooth address
	*/
    //
    //****************************************************************
    public String beforePrint(int type)
    {
        String address="";

        // Only already bonded devices are scanned, so a printer that is in range but not paired is
        // never found.
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        // Each device is checked against every rule and a match overwrites address, so if two
        // paired devices fit the requested type the one iterated last wins.
        for (BluetoothDevice device: pairedDevices)
        {
            if (device.getName().toString().equals("MPT-II") && type==Flags.PRINTBILL)  //MPT-II
            {
                address=device.getAddress();
            }

            if (device.getName().toString().equals("MTP-II") && type==Flags.PRINTBILL2)
            {
                address=device.getAddress();
            }

            if (device.getName().toString().equals("HOI-3") && type==Flags.PRINTBILL3)
            {
                address=device.getAddress();
            }

            if (device.getName().toString().equals("MTP-2") && type==Flags.PRINTBILL4)
            {
                address=device.getAddress();
            }

            if (device.getName().toString().equals("HM-E300") && type==Flags.PRINTSTICKER) //HM-E300
            {
                address=device.getAddress();
            }

            // Uses contains rather than equals, so for PRINTSTICKER3 a device whose name has extra
            // text around the model string also matches, while PRINTSTICKER needs the exact name.
            if (device.getName().toString().contains("HM-E300") && type==Flags.PRINTSTICKER3)
            {
                address=device.getAddress();
            }

            if (device.getName().toString().contains("USTAPOSK") && type==Flags.PRINTSTICKER4) //USTAPOSK
            {
                address=device.getAddress();
            }

        }
        //Open port
        try
        {

            // The helper takes one descriptor string: the port type, a comma, then the address.
            HPRTPrinterHelper.PortOpen("Bluetooth,"+address);
        }
        catch (Exception e)
        {
            Toast.makeText(context, "unable to open port",Toast.LENGTH_SHORT).show();
        }

        // The address is returned whether or not the port opened, and is the empty string when no
        // paired device matched the type.
        return address;
    }
    //*****************************************************************
//  ACTION_NAME			LanguageEncode
//  DESCRIB		    	LanguageEncode
	/*
	    Sets the printer to the Turkish code page (PC857).
	    Output:  the encoding name, or an empty string on failure
	*/
    //****************************************************************
    public String LanguageEncode()
    {
        try
        {
            // The code-page index is looked up by its display name and narrowed to a byte before
            // being sent to the printer.
            PublicFunction PFun = new PublicFunction(context);
            //Turkish
            HPRTPrinterHelper.SetCharacterSet((byte) PFun.getCodePageIndex("PC857(Turkish)"));
            // The encoding name goes into a static field shared by every user of
            // HPRTPrinterHelper, and is set only after SetCharacterSet returned without throwing.
            HPRTPrinterHelper.LanguageEncode="cp857";
            return "cp857";
        }
        catch (Exception e)
        {
            // Any exception, including one from the lookup, yields "" and leaves the static
            // encoding field as it was.
            return "";
        }
    }

}
