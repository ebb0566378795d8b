package com.branorel.sdk.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.branorel.sdk.bean.PlateEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import ota.host.QcWatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QcWatchManagerTest {
    private final QcWatch watch = new QcWatch("classic");
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(16);

    private String next() throws InterruptedException {
        String r = results.poll(10, TimeUnit.SECONDS);
        if (r == null) throw new AssertionError("no answer from the watch");
        return r;
    }

    private List<String> listDials(QcWatchManager m) throws InterruptedException {
        final List<String> names = new ArrayList<>();
        m.watchFaceFromDevice(plates -> {
            for (PlateEntity p : plates) names.add(p.getmPlateName() + (p.ismDelete() ? "*" : ""));
            results.add("listed");
        });
        assertEquals("listed", next());
        return names;
    }

    @Test
    public void pushesListsAndDeletesDials() throws Exception {
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        BluetoothGattService service = new BluetoothGattService(Constans.BluetoothUUID.SERIAL_PORT_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(Constans.BluetoothUUID.SERIAL_PORT_CHARACTER_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        gatt.discoverServices();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] reply = watch.answer(c.getValue());
                if (reply != null) QcWatchManager.getInstance().onCharacteristicChanged(reply);
            }
        });
        QcWatchManager m = QcWatchManager.getInstance();
        m.setGatt(gatt);

        byte[] dial = new byte[2600];
        for (int i = 0; i < dial.length; i++) dial[i] = (byte) (i % 7 == 0 ? i : 3);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sunset.bin");
        Files.write(file.toPath(), dial);
        IFileFunction push = new IFileFunction() {
            public void success() { results.add("pushed"); }
            public void fail(int code) { results.add("fail " + code); }
            public void updating(int process) { }
        };
        m.watchFaceToDevice("sunset", file.getPath(), push);
        assertEquals("pushed", next());
        assertArrayEquals(dial, watch.dials.get("sunset"));
        assertEquals("[classic, sunset*]", listDials(m).toString());

        IFileDeleteCallback delete = new IFileDeleteCallback() {
            public void success() { results.add("deleted"); }
            public void fail() { results.add("refused"); }
        };
        m.deleteWatchFace("classic", delete);
        assertEquals("refused", next());
        m.deleteWatchFace("sunset", delete);
        assertEquals("deleted", next());
        assertEquals("[classic]", listDials(m).toString());
    }
}
