package allavio.world.clock;

import android.os.Bundle;

/**
 * The zone list of AddFav without the favourite stars: tapping a zone sets
 * ALLAVIO_WORLD_CLOCK_Constant.locationselected and closes the list.
 */
public class ALLAVIO_WORLD_CLOCK_SelectLocation extends ALLAVIO_WORLD_CLOCK_AddFav {

    public ALLAVIO_WORLD_CLOCK_SelectLocation() {
        fav = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.setText("Select Location");
    }
}
