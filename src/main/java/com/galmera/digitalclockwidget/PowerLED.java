/*
 * Switches the camera flash on and off as a torch through the legacy Camera API. Each constructor
 * opens the default camera and gives it a preview target: a throwaway SurfaceTexture on Honeycomb
 * and later, or a caller's SurfaceHolder. turnOn and turnOff change the flash mode and start or
 * stop the preview, with isOn guarding against repeated calls. Destroy releases the camera, so it
 * must come last.
 */
package com.galmera.digitalclockwidget;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class PowerLED {

    boolean isOn = false;

    Camera camera;

    public PowerLED()
    {
        camera= Camera.open();
        // SurfaceTexture exists only from API 11, so older devices get no preview target or
        // running preview here; turnOn still starts the preview.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            try {
                camera.setPreviewTexture(new SurfaceTexture(0));

            } catch (IOException e)
            {
                e.printStackTrace();
            }
            camera.startPreview();
        }
    }

    /**
     * The preview is not started here; turnOn starts it after setting torch mode.
     */
    public PowerLED(SurfaceHolder sh)
    {
        camera= Camera.open();
        try {
            camera.setPreviewDisplay(sh);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Works only on an open camera, so it must not follow Destroy.
     */
    public void setSurfaceHolder(SurfaceHolder sh)
    {
        try {
            camera.setPreviewDisplay(sh);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void stopPreview()
    {
        camera.stopPreview();
    }

    public boolean getIsOn()
    {
        return isOn;
    }
    public void turnOn()
    {
        // Repeated calls are no-ops; isOn is set only once the torch is on, so a failed call
        // leaves it off.
        if (!isOn) {
            try {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);
                camera.startPreview();
                isOn = true;
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
        }
    }
    public void turnOff()
    {
        if (isOn) {
            // isOn is cleared before the parameter change, so a failure still reports off and a
            // later turnOn tries again.
            isOn = false;
            try{
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                camera.stopPreview();
            }catch (Exception ex)
            {
                System.out.println(ex.getMessage());
            }
        }
    }

    public void Destroy()
    {
        // camera becomes null, so any later call on this instance throws NullPointerException.
        camera.release();
        camera =null;
    }
}
