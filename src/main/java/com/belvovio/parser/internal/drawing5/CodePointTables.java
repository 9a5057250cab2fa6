package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

/**
 * Holds fixed integer tables for this package. It has no state and nothing to construct, so each
 * table is produced by its own static method.
 */
class CodePointTables {

    // Returns every value from 1066 to 5201 inclusive, in ascending order.
    static List<Integer> buildRange1066To5201() {

        // A new list is built on every call. The caller owns it and can change it without
        // affecting later calls, but every call pays again for 4136 insertions.
        List<Integer> result = new List<>();

        // This is index 0. Entry i always holds 1066 + i, with no gaps and no repeats. A value v
        // is in the table exactly when 1066 <= v <= 5201, and its position is v - 1066. For
        // example, 1066 sits at index 0 and 2000 at index 934.
        result.addItem(1066);

        result.addItem(1067);

        result.addItem(1068);

        result.addItem(1069);

        result.addItem(1070);

        result.addItem(1071);

        result.addItem(1072);

        result.addItem(1073);

        result.addItem(1074);

        result.addItem(1075);

        result.addItem(1076);

        result.addItem(1077);

        result.addItem(1078);

        result.addItem(1079);

        result.addItem(1080);

        result.addItem(1081);

        result.addItem(1082);

        result.addItem(1083);

        result.addItem(1084);

        result.addItem(1085);

        result.addItem(1086);

        result.addItem(1087);

        result.addItem(1088);

        result.addItem(1089);

        result.addItem(1090);

        result.addItem(1091);

        result.addItem(1092);

        result.addItem(1093);

        result.addItem(1094);

        result.addItem(1095);

        result.addItem(1096);

        result.addItem(1097);

        result.addItem(1098);

        result.addItem(1099);

        result.addItem(1100);

        result.addItem(1101);

        result.addItem(1102);

        result.addItem(1103);

        result.addItem(1104);

        result.addItem(1105);

        result.addItem(1106);

        result.addItem(1107);

        result.addItem(1108);

        result.addItem(1109);

        result.addItem(1110);

        result.addItem(1111);

        result.addItem(1112);

        result.addItem(1113);

        result.addItem(1114);

        result.addItem(1115);

        result.addItem(1116);

        result.addItem(1117);

        result.addItem(1118);

        result.addItem(1119);

        result.addItem(1120);

        result.addItem(1121);

        result.addItem(1122);

        result.addItem(1123);

        result.addItem(1124);

        result.addItem(1125);

        result.addItem(1126);

        result.addItem(1127);

        result.addItem(1128);

        result.addItem(1129);

        result.addItem(1130);

        result.addItem(1131);

        result.addItem(1132);

        result.addItem(1133);

        result.addItem(1134);

        result.addItem(1135);

        result.addItem(1136);

        result.addItem(1137);

        result.addItem(1138);

        result.addItem(1139);

        result.addItem(1140);

        result.addItem(1141);

        result.addItem(1142);

        result.addItem(1143);

        result.addItem(1144);

        result.addItem(1145);

        result.addItem(1146);

        result.addItem(1147);

        result.addItem(1148);

        result.addItem(1149);

        result.addItem(1150);

        result.addItem(1151);

        result.addItem(1152);

        result.addItem(1153);

        result.addItem(1154);

        result.addItem(1155);

        result.addItem(1156);

        result.addItem(1157);

        result.addItem(1158);

        result.addItem(1159);

        result.addItem(1160);

        result.addItem(1161);

        result.addItem(1162);

        result.addItem(1163);

        result.addItem(1164);

        result.addItem(1165);

        result.addItem(1166);

        result.addItem(1167);

        result.addItem(1168);

        result.addItem(1169);

        result.addItem(1170);

        result.addItem(1171);

        result.addItem(1172);

        result.addItem(1173);

        result.addItem(1174);

        result.addItem(1175);

        result.addItem(1176);

        result.addItem(1177);

        result.addItem(1178);

        result.addItem(1179);

        result.addItem(1180);

        result.addItem(1181);

        result.addItem(1182);

        result.addItem(1183);

        result.addItem(1184);

        result.addItem(1185);

        result.addItem(1186);

        result.addItem(1187);

        result.addItem(1188);

        result.addItem(1189);

        result.addItem(1190);

        result.addItem(1191);

        result.addItem(1192);

        result.addItem(1193);

        result.addItem(1194);

        result.addItem(1195);

        result.addItem(1196);

        result.addItem(1197);

        result.addItem(1198);

        result.addItem(1199);

        result.addItem(1200);

        result.addItem(1201);

        result.addItem(1202);

        result.addItem(1203);

        result.addItem(1204);

        result.addItem(1205);

        result.addItem(1206);

        result.addItem(1207);

        result.addItem(1208);

        result.addItem(1209);

        result.addItem(1210);

        result.addItem(1211);

        result.addItem(1212);

        result.addItem(1213);

        result.addItem(1214);

        result.addItem(1215);

        result.addItem(1216);

        result.addItem(1217);

        result.addItem(1218);

        result.addItem(1219);

        result.addItem(1220);

        result.addItem(1221);

        result.addItem(1222);

        result.addItem(1223);

        result.addItem(1224);

        result.addItem(1225);

        result.addItem(1226);

        result.addItem(1227);

        result.addItem(1228);

        result.addItem(1229);

        result.addItem(1230);

        result.addItem(1231);

        result.addItem(1232);

        result.addItem(1233);

        result.addItem(1234);

        result.addItem(1235);

        result.addItem(1236);

        result.addItem(1237);

        result.addItem(1238);

        result.addItem(1239);

        result.addItem(1240);

        result.addItem(1241);

        result.addItem(1242);

        result.addItem(1243);

        result.addItem(1244);

        result.addItem(1245);

        result.addItem(1246);

        result.addItem(1247);

        result.addItem(1248);

        result.addItem(1249);

        result.addItem(1250);

        result.addItem(1251);

        result.addItem(1252);

        result.addItem(1253);

        result.addItem(1254);

        result.addItem(1255);

        result.addItem(1256);

        result.addItem(1257);

        result.addItem(1258);

        result.addItem(1259);

        result.addItem(1260);

        result.addItem(1261);

        result.addItem(1262);

        result.addItem(1263);

        result.addItem(1264);

        result.addItem(1265);

        result.addItem(1266);

        result.addItem(1267);

        result.addItem(1268);

        result.addItem(1269);

        result.addItem(1270);

        result.addItem(1271);

        result.addItem(1272);

        result.addItem(1273);

        result.addItem(1274);

        result.addItem(1275);

        result.addItem(1276);

        result.addItem(1277);

        result.addItem(1278);

        result.addItem(1279);

        result.addItem(1280);

        result.addItem(1281);

        result.addItem(1282);

        result.addItem(1283);

        result.addItem(1284);

        result.addItem(1285);

        result.addItem(1286);

        result.addItem(1287);

        result.addItem(1288);

        result.addItem(1289);

        result.addItem(1290);

        result.addItem(1291);

        result.addItem(1292);

        result.addItem(1293);

        result.addItem(1294);

        result.addItem(1295);

        result.addItem(1296);

        result.addItem(1297);

        result.addItem(1298);

        result.addItem(1299);

        result.addItem(1300);

        result.addItem(1301);

        result.addItem(1302);

        result.addItem(1303);

        result.addItem(1304);

        result.addItem(1305);

        result.addItem(1306);

        result.addItem(1307);

        result.addItem(1308);

        result.addItem(1309);

        result.addItem(1310);

        result.addItem(1311);

        result.addItem(1312);

        result.addItem(1313);

        result.addItem(1314);

        result.addItem(1315);

        result.addItem(1316);

        result.addItem(1317);

        result.addItem(1318);

        result.addItem(1319);

        result.addItem(1320);

        result.addItem(1321);

        result.addItem(1322);

        result.addItem(1323);

        result.addItem(1324);

        result.addItem(1325);

        result.addItem(1326);

        result.addItem(1327);

        result.addItem(1328);

        result.addItem(1329);

        result.addItem(1330);

        result.addItem(1331);

        result.addItem(1332);

        result.addItem(1333);

        result.addItem(1334);

        result.addItem(1335);

        result.addItem(1336);

        result.addItem(1337);

        result.addItem(1338);

        result.addItem(1339);

        result.addItem(1340);

        result.addItem(1341);

        result.addItem(1342);

        result.addItem(1343);

        result.addItem(1344);

        result.addItem(1345);

        result.addItem(1346);

        result.addItem(1347);

        result.addItem(1348);

        result.addItem(1349);

        result.addItem(1350);

        result.addItem(1351);

        result.addItem(1352);

        result.addItem(1353);

        result.addItem(1354);

        result.addItem(1355);

        result.addItem(1356);

        result.addItem(1357);

        result.addItem(1358);

        result.addItem(1359);

        result.addItem(1360);

        result.addItem(1361);

        result.addItem(1362);

        result.addItem(1363);

        result.addItem(1364);

        result.addItem(1365);

        result.addItem(1366);

        result.addItem(1367);

        result.addItem(1368);

        result.addItem(1369);

        result.addItem(1370);

        result.addItem(1371);

        result.addItem(1372);

        result.addItem(1373);

        result.addItem(1374);

        result.addItem(1375);

        result.addItem(1376);

        result.addItem(1377);

        result.addItem(1378);

        result.addItem(1379);

        result.addItem(1380);

        result.addItem(1381);

        result.addItem(1382);

        result.addItem(1383);

        result.addItem(1384);

        result.addItem(1385);

        result.addItem(1386);

        result.addItem(1387);

        result.addItem(1388);

        result.addItem(1389);

        result.addItem(1390);

        result.addItem(1391);

        result.addItem(1392);

        result.addItem(1393);

        result.addItem(1394);

        result.addItem(1395);

        result.addItem(1396);

        result.addItem(1397);

        result.addItem(1398);

        result.addItem(1399);

        result.addItem(1400);

        result.addItem(1401);

        result.addItem(1402);

        result.addItem(1403);

        result.addItem(1404);

        result.addItem(1405);

        result.addItem(1406);

        result.addItem(1407);

        result.addItem(1408);

        result.addItem(1409);

        result.addItem(1410);

        result.addItem(1411);

        result.addItem(1412);

        result.addItem(1413);

        result.addItem(1414);

        result.addItem(1415);

        result.addItem(1416);

        result.addItem(1417);

        result.addItem(1418);

        result.addItem(1419);

        result.addItem(1420);

        result.addItem(1421);

        result.addItem(1422);

        result.addItem(1423);

        result.addItem(1424);

        result.addItem(1425);

        result.addItem(1426);

        result.addItem(1427);

        result.addItem(1428);

        result.addItem(1429);

        result.addItem(1430);

        result.addItem(1431);

        result.addItem(1432);

        result.addItem(1433);

        result.addItem(1434);

        result.addItem(1435);

        result.addItem(1436);

        result.addItem(1437);

        result.addItem(1438);

        result.addItem(1439);

        result.addItem(1440);

        result.addItem(1441);

        result.addItem(1442);

        result.addItem(1443);

        result.addItem(1444);

        result.addItem(1445);

        result.addItem(1446);

        result.addItem(1447);

        result.addItem(1448);

        result.addItem(1449);

        result.addItem(1450);

        result.addItem(1451);

        result.addItem(1452);

        result.addItem(1453);

        result.addItem(1454);

        result.addItem(1455);

        result.addItem(1456);

        result.addItem(1457);

        result.addItem(1458);

        result.addItem(1459);

        result.addItem(1460);

        result.addItem(1461);

        result.addItem(1462);

        result.addItem(1463);

        result.addItem(1464);

        result.addItem(1465);

        result.addItem(1466);

        result.addItem(1467);

        result.addItem(1468);

        result.addItem(1469);

        result.addItem(1470);

        result.addItem(1471);

        result.addItem(1472);

        result.addItem(1473);

        result.addItem(1474);

        result.addItem(1475);

        result.addItem(1476);

        result.addItem(1477);

        result.addItem(1478);

        result.addItem(1479);

        result.addItem(1480);

        result.addItem(1481);

        result.addItem(1482);

        result.addItem(1483);

        result.addItem(1484);

        result.addItem(1485);

        result.addItem(1486);

        result.addItem(1487);

        result.addItem(1488);

        result.addItem(1489);

        result.addItem(1490);

        result.addItem(1491);

        result.addItem(1492);

        result.addItem(1493);

        result.addItem(1494);

        result.addItem(1495);

        result.addItem(1496);

        result.addItem(1497);

        result.addItem(1498);

        result.addItem(1499);

        result.addItem(1500);

        result.addItem(1501);

        result.addItem(1502);

        result.addItem(1503);

        result.addItem(1504);

        result.addItem(1505);

        result.addItem(1506);

        result.addItem(1507);

        result.addItem(1508);

        result.addItem(1509);

        result.addItem(1510);

        result.addItem(1511);

        result.addItem(1512);

        result.addItem(1513);

        result.addItem(1514);

        result.addItem(1515);

        result.addItem(1516);

        result.addItem(1517);

        result.addItem(1518);

        result.addItem(1519);

        result.addItem(1520);

        result.addItem(1521);

        result.addItem(1522);

        result.addItem(1523);

        result.addItem(1524);

        result.addItem(1525);

        result.addItem(1526);

        result.addItem(1527);

        result.addItem(1528);

        result.addItem(1529);

        result.addItem(1530);

        result.addItem(1531);

        result.addItem(1532);

        result.addItem(1533);

        result.addItem(1534);

        result.addItem(1535);

        result.addItem(1536);

        result.addItem(1537);

        result.addItem(1538);

        result.addItem(1539);

        result.addItem(1540);

        result.addItem(1541);

        result.addItem(1542);

        result.addItem(1543);

        result.addItem(1544);

        result.addItem(1545);

        result.addItem(1546);

        result.addItem(1547);

        result.addItem(1548);

        result.addItem(1549);

        result.addItem(1550);

        result.addItem(1551);

        result.addItem(1552);

        result.addItem(1553);

        result.addItem(1554);

        result.addItem(1555);

        result.addItem(1556);

        result.addItem(1557);

        result.addItem(1558);

        result.addItem(1559);

        result.addItem(1560);

        result.addItem(1561);

        result.addItem(1562);

        result.addItem(1563);

        result.addItem(1564);

        result.addItem(1565);

        result.addItem(1566);

        result.addItem(1567);

        result.addItem(1568);

        result.addItem(1569);

        result.addItem(1570);

        result.addItem(1571);

        result.addItem(1572);

        result.addItem(1573);

        result.addItem(1574);

        result.addItem(1575);

        result.addItem(1576);

        result.addItem(1577);

        result.addItem(1578);

        result.addItem(1579);

        result.addItem(1580);

        result.addItem(1581);

        result.addItem(1582);

        result.addItem(1583);

        result.addItem(1584);

        result.addItem(1585);

        result.addItem(1586);

        result.addItem(1587);

        result.addItem(1588);

        result.addItem(1589);

        result.addItem(1590);

        result.addItem(1591);

        result.addItem(1592);

        result.addItem(1593);

        result.addItem(1594);

        result.addItem(1595);

        result.addItem(1596);

        result.addItem(1597);

        result.addItem(1598);

        result.addItem(1599);

        result.addItem(1600);

        result.addItem(1601);

        result.addItem(1602);

        result.addItem(1603);

        result.addItem(1604);

        result.addItem(1605);

        result.addItem(1606);

        result.addItem(1607);

        result.addItem(1608);

        result.addItem(1609);

        result.addItem(1610);

        result.addItem(1611);

        result.addItem(1612);

        result.addItem(1613);

        result.addItem(1614);

        result.addItem(1615);

        result.addItem(1616);

        result.addItem(1617);

        result.addItem(1618);

        result.addItem(1619);

        result.addItem(1620);

        result.addItem(1621);

        result.addItem(1622);

        result.addItem(1623);

        result.addItem(1624);

        result.addItem(1625);

        result.addItem(1626);

        result.addItem(1627);

        result.addItem(1628);

        result.addItem(1629);

        result.addItem(1630);

        result.addItem(1631);

        result.addItem(1632);

        result.addItem(1633);

        result.addItem(1634);

        result.addItem(1635);

        result.addItem(1636);

        result.addItem(1637);

        result.addItem(1638);

        result.addItem(1639);

        result.addItem(1640);

        result.addItem(1641);

        result.addItem(1642);

        result.addItem(1643);

        result.addItem(1644);

        result.addItem(1645);

        result.addItem(1646);

        result.addItem(1647);

        result.addItem(1648);

        result.addItem(1649);

        result.addItem(1650);

        result.addItem(1651);

        result.addItem(1652);

        result.addItem(1653);

        result.addItem(1654);

        result.addItem(1655);

        result.addItem(1656);

        result.addItem(1657);

        result.addItem(1658);

        result.addItem(1659);

        result.addItem(1660);

        result.addItem(1661);

        result.addItem(1662);

        result.addItem(1663);

        result.addItem(1664);

        result.addItem(1665);

        result.addItem(1666);

        result.addItem(1667);

        result.addItem(1668);

        result.addItem(1669);

        result.addItem(1670);

        result.addItem(1671);

        result.addItem(1672);

        result.addItem(1673);

        result.addItem(1674);

        result.addItem(1675);

        result.addItem(1676);

        result.addItem(1677);

        result.addItem(1678);

        result.addItem(1679);

        result.addItem(1680);

        result.addItem(1681);

        result.addItem(1682);

        result.addItem(1683);

        result.addItem(1684);

        result.addItem(1685);

        result.addItem(1686);

        result.addItem(1687);

        result.addItem(1688);

        result.addItem(1689);

        result.addItem(1690);

        result.addItem(1691);

        result.addItem(1692);

        result.addItem(1693);

        result.addItem(1694);

        result.addItem(1695);

        result.addItem(1696);

        result.addItem(1697);

        result.addItem(1698);

        result.addItem(1699);

        result.addItem(1700);

        result.addItem(1701);

        result.addItem(1702);

        result.addItem(1703);

        result.addItem(1704);

        result.addItem(1705);

        result.addItem(1706);

        result.addItem(1707);

        result.addItem(1708);

        result.addItem(1709);

        result.addItem(1710);

        result.addItem(1711);

        result.addItem(1712);

        result.addItem(1713);

        result.addItem(1714);

        result.addItem(1715);

        result.addItem(1716);

        result.addItem(1717);

        result.addItem(1718);

        result.addItem(1719);

        result.addItem(1720);

        result.addItem(1721);

        result.addItem(1722);

        result.addItem(1723);

        result.addItem(1724);

        result.addItem(1725);

        result.addItem(1726);

        result.addItem(1727);

        result.addItem(1728);

        result.addItem(1729);

        result.addItem(1730);

        result.addItem(1731);

        result.addItem(1732);

        result.addItem(1733);

        result.addItem(1734);

        result.addItem(1735);

        result.addItem(1736);

        result.addItem(1737);

        result.addItem(1738);

        result.addItem(1739);

        result.addItem(1740);

        result.addItem(1741);

        result.addItem(1742);

        result.addItem(1743);

        result.addItem(1744);

        result.addItem(1745);

        result.addItem(1746);

        result.addItem(1747);

        result.addItem(1748);

        result.addItem(1749);

        result.addItem(1750);

        result.addItem(1751);

        result.addItem(1752);

        result.addItem(1753);

        result.addItem(1754);

        result.addItem(1755);

        result.addItem(1756);

        result.addItem(1757);

        result.addItem(1758);

        result.addItem(1759);

        result.addItem(1760);

        result.addItem(1761);

        result.addItem(1762);

        result.addItem(1763);

        result.addItem(1764);

        result.addItem(1765);

        result.addItem(1766);

        result.addItem(1767);

        result.addItem(1768);

        result.addItem(1769);

        result.addItem(1770);

        result.addItem(1771);

        result.addItem(1772);

        result.addItem(1773);

        result.addItem(1774);

        result.addItem(1775);

        result.addItem(1776);

        result.addItem(1777);

        result.addItem(1778);

        result.addItem(1779);

        result.addItem(1780);

        result.addItem(1781);

        result.addItem(1782);

        result.addItem(1783);

        result.addItem(1784);

        result.addItem(1785);

        result.addItem(1786);

        result.addItem(1787);

        result.addItem(1788);

        result.addItem(1789);

        result.addItem(1790);

        result.addItem(1791);

        result.addItem(1792);

        result.addItem(1793);

        result.addItem(1794);

        result.addItem(1795);

        result.addItem(1796);

        result.addItem(1797);

        result.addItem(1798);

        result.addItem(1799);

        result.addItem(1800);

        result.addItem(1801);

        result.addItem(1802);

        result.addItem(1803);

        result.addItem(1804);

        result.addItem(1805);

        result.addItem(1806);

        result.addItem(1807);

        result.addItem(1808);

        result.addItem(1809);

        result.addItem(1810);

        result.addItem(1811);

        result.addItem(1812);

        result.addItem(1813);

        result.addItem(1814);

        result.addItem(1815);

        result.addItem(1816);

        result.addItem(1817);

        result.addItem(1818);

        result.addItem(1819);

        result.addItem(1820);

        result.addItem(1821);

        result.addItem(1822);

        result.addItem(1823);

        result.addItem(1824);

        result.addItem(1825);

        result.addItem(1826);

        result.addItem(1827);

        result.addItem(1828);

        result.addItem(1829);

        result.addItem(1830);

        result.addItem(1831);

        result.addItem(1832);

        result.addItem(1833);

        result.addItem(1834);

        result.addItem(1835);

        result.addItem(1836);

        result.addItem(1837);

        result.addItem(1838);

        result.addItem(1839);

        result.addItem(1840);

        result.addItem(1841);

        result.addItem(1842);

        result.addItem(1843);

        result.addItem(1844);

        result.addItem(1845);

        result.addItem(1846);

        result.addItem(1847);

        result.addItem(1848);

        result.addItem(1849);

        result.addItem(1850);

        result.addItem(1851);

        result.addItem(1852);

        result.addItem(1853);

        result.addItem(1854);

        result.addItem(1855);

        result.addItem(1856);

        result.addItem(1857);

        result.addItem(1858);

        result.addItem(1859);

        result.addItem(1860);

        result.addItem(1861);

        result.addItem(1862);

        result.addItem(1863);

        result.addItem(1864);

        result.addItem(1865);

        result.addItem(1866);

        result.addItem(1867);

        result.addItem(1868);

        result.addItem(1869);

        result.addItem(1870);

        result.addItem(1871);

        result.addItem(1872);

        result.addItem(1873);

        result.addItem(1874);

        result.addItem(1875);

        result.addItem(1876);

        result.addItem(1877);

        result.addItem(1878);

        result.addItem(1879);

        result.addItem(1880);

        result.addItem(1881);

        result.addItem(1882);

        result.addItem(1883);

        result.addItem(1884);

        result.addItem(1885);

        result.addItem(1886);

        result.addItem(1887);

        result.addItem(1888);

        result.addItem(1889);

        result.addItem(1890);

        result.addItem(1891);

        result.addItem(1892);

        result.addItem(1893);

        result.addItem(1894);

        result.addItem(1895);

        result.addItem(1896);

        result.addItem(1897);

        result.addItem(1898);

        result.addItem(1899);

        result.addItem(1900);

        result.addItem(1901);

        result.addItem(1902);

        result.addItem(1903);

        result.addItem(1904);

        result.addItem(1905);

        result.addItem(1906);

        result.addItem(1907);

        result.addItem(1908);

        result.addItem(1909);

        result.addItem(1910);

        result.addItem(1911);

        result.addItem(1912);

        result.addItem(1913);

        result.addItem(1914);

        result.addItem(1915);

        result.addItem(1916);

        result.addItem(1917);

        result.addItem(1918);

        result.addItem(1919);

        result.addItem(1920);

        result.addItem(1921);

        result.addItem(1922);

        result.addItem(1923);

        result.addItem(1924);

        result.addItem(1925);

        result.addItem(1926);

        result.addItem(1927);

        result.addItem(1928);

        result.addItem(1929);

        result.addItem(1930);

        result.addItem(1931);

        result.addItem(1932);

        result.addItem(1933);

        result.addItem(1934);

        result.addItem(1935);

        result.addItem(1936);

        result.addItem(1937);

        result.addItem(1938);

        result.addItem(1939);

        result.addItem(1940);

        result.addItem(1941);

        result.addItem(1942);

        result.addItem(1943);

        result.addItem(1944);

        result.addItem(1945);

        result.addItem(1946);

        result.addItem(1947);

        result.addItem(1948);

        result.addItem(1949);

        result.addItem(1950);

        result.addItem(1951);

        result.addItem(1952);

        result.addItem(1953);

        result.addItem(1954);

        result.addItem(1955);

        result.addItem(1956);

        result.addItem(1957);

        result.addItem(1958);

        result.addItem(1959);

        result.addItem(1960);

        result.addItem(1961);

        result.addItem(1962);

        result.addItem(1963);

        result.addItem(1964);

        result.addItem(1965);

        result.addItem(1966);

        result.addItem(1967);

        result.addItem(1968);

        result.addItem(1969);

        result.addItem(1970);

        result.addItem(1971);

        result.addItem(1972);

        result.addItem(1973);

        result.addItem(1974);

        result.addItem(1975);

        result.addItem(1976);

        result.addItem(1977);

        result.addItem(1978);

        result.addItem(1979);

        result.addItem(1980);

        result.addItem(1981);

        result.addItem(1982);

        result.addItem(1983);

        result.addItem(1984);

        result.addItem(1985);

        result.addItem(1986);

        result.addItem(1987);

        result.addItem(1988);

        result.addItem(1989);

        result.addItem(1990);

        result.addItem(1991);

        result.addItem(1992);

        result.addItem(1993);

        result.addItem(1994);

        result.addItem(1995);

        result.addItem(1996);

        result.addItem(1997);

        result.addItem(1998);

        result.addItem(1999);

        // Checkpoint for the value-to-index rule: 2000 is at index 2000 - 1066 = 934. If an edit
        // here breaks that, a value was skipped or repeated above.
        result.addItem(2000);

        result.addItem(2001);

        result.addItem(2002);

        result.addItem(2003);

        result.addItem(2004);

        result.addItem(2005);

        result.addItem(2006);

        result.addItem(2007);

        result.addItem(2008);

        result.addItem(2009);

        result.addItem(2010);

        result.addItem(2011);

        result.addItem(2012);

        result.addItem(2013);

        result.addItem(2014);

        result.addItem(2015);

        result.addItem(2016);

        result.addItem(2017);

        result.addItem(2018);

        result.addItem(2019);

        result.addItem(2020);

        result.addItem(2021);

        result.addItem(2022);

        result.addItem(2023);

        result.addItem(2024);

        result.addItem(2025);

        result.addItem(2026);

        result.addItem(2027);

        result.addItem(2028);

        result.addItem(2029);

        result.addItem(2030);

        result.addItem(2031);

        result.addItem(2032);

        result.addItem(2033);

        result.addItem(2034);

        result.addItem(2035);

        result.addItem(2036);

        result.addItem(2037);

        result.addItem(2038);

        result.addItem(2039);

        result.addItem(2040);

        result.addItem(2041);

        result.addItem(2042);

        result.addItem(2043);

        result.addItem(2044);

        result.addItem(2045);

        result.addItem(2046);

        result.addItem(2047);

        result.addItem(2048);

        result.addItem(2049);

        result.addItem(2050);

        result.addItem(2051);

        result.addItem(2052);

        result.addItem(2053);

        result.addItem(2054);

        result.addItem(2055);

        result.addItem(2056);

        result.addItem(2057);

        result.addItem(2058);

        result.addItem(2059);

        result.addItem(2060);

        result.addItem(2061);

        result.addItem(2062);

        result.addItem(2063);

        result.addItem(2064);

        result.addItem(2065);

        result.addItem(2066);

        result.addItem(2067);

        result.addItem(2068);

        result.addItem(2069);

        result.addItem(2070);

        result.addItem(2071);

        result.addItem(2072);

        result.addItem(2073);

        result.addItem(2074);

        result.addItem(2075);

        result.addItem(2076);

        result.addItem(2077);

        result.addItem(2078);

        result.addItem(2079);

        result.addItem(2080);

        result.addItem(2081);

        result.addItem(2082);

        result.addItem(2083);

        result.addItem(2084);

        result.addItem(2085);

        result.addItem(2086);

        result.addItem(2087);

        result.addItem(2088);

        result.addItem(2089);

        result.addItem(2090);

        result.addItem(2091);

        result.addItem(2092);

        result.addItem(2093);

        result.addItem(2094);

        result.addItem(2095);

        result.addItem(2096);

        result.addItem(2097);

        result.addItem(2098);

        result.addItem(2099);

        result.addItem(2100);

        result.addItem(2101);

        result.addItem(2102);

        result.addItem(2103);

        result.addItem(2104);

        result.addItem(2105);

        result.addItem(2106);

        result.addItem(2107);

        result.addItem(2108);

        result.addItem(2109);

        result.addItem(2110);

        result.addItem(2111);

        result.addItem(2112);

        result.addItem(2113);

        result.addItem(2114);

        result.addItem(2115);

        result.addItem(2116);

        result.addItem(2117);

        result.addItem(2118);

        result.addItem(2119);

        result.addItem(2120);

        result.addItem(2121);

        result.addItem(2122);

        result.addItem(2123);

        result.addItem(2124);

        result.addItem(2125);

        result.addItem(2126);

        result.addItem(2127);

        result.addItem(2128);

        result.addItem(2129);

        result.addItem(2130);

        result.addItem(2131);

        result.addItem(2132);

        result.addItem(2133);

        result.addItem(2134);

        result.addItem(2135);

        result.addItem(2136);

        result.addItem(2137);

        result.addItem(2138);

        result.addItem(2139);

        result.addItem(2140);

        result.addItem(2141);

        result.addItem(2142);

        result.addItem(2143);

        result.addItem(2144);

        result.addItem(2145);

        result.addItem(2146);

        result.addItem(2147);

        result.addItem(2148);

        result.addItem(2149);

        result.addItem(2150);

        result.addItem(2151);

        result.addItem(2152);

        result.addItem(2153);

        result.addItem(2154);

        result.addItem(2155);

        result.addItem(2156);

        result.addItem(2157);

        result.addItem(2158);

        result.addItem(2159);

        result.addItem(2160);

        result.addItem(2161);

        result.addItem(2162);

        result.addItem(2163);

        result.addItem(2164);

        result.addItem(2165);

        result.addItem(2166);

        result.addItem(2167);

        result.addItem(2168);

        result.addItem(2169);

        result.addItem(2170);

        result.addItem(2171);

        result.addItem(2172);

        result.addItem(2173);

        result.addItem(2174);

        result.addItem(2175);

        result.addItem(2176);

        result.addItem(2177);

        result.addItem(2178);

        result.addItem(2179);

        result.addItem(2180);

        result.addItem(2181);

        result.addItem(2182);

        result.addItem(2183);

        result.addItem(2184);

        result.addItem(2185);

        result.addItem(2186);

        result.addItem(2187);

        result.addItem(2188);

        result.addItem(2189);

        result.addItem(2190);

        result.addItem(2191);

        result.addItem(2192);

        result.addItem(2193);

        result.addItem(2194);

        result.addItem(2195);

        result.addItem(2196);

        result.addItem(2197);

        result.addItem(2198);

        result.addItem(2199);

        result.addItem(2200);

        result.addItem(2201);

        result.addItem(2202);

        result.addItem(2203);

        result.addItem(2204);

        result.addItem(2205);

        result.addItem(2206);

        result.addItem(2207);

        result.addItem(2208);

        result.addItem(2209);

        result.addItem(2210);

        result.addItem(2211);

        result.addItem(2212);

        result.addItem(2213);

        result.addItem(2214);

        result.addItem(2215);

        result.addItem(2216);

        result.addItem(2217);

        result.addItem(2218);

        result.addItem(2219);

        result.addItem(2220);

        result.addItem(2221);

        result.addItem(2222);

        result.addItem(2223);

        result.addItem(2224);

        result.addItem(2225);

        result.addItem(2226);

        result.addItem(2227);

        result.addItem(2228);

        result.addItem(2229);

        result.addItem(2230);

        result.addItem(2231);

        result.addItem(2232);

        result.addItem(2233);

        result.addItem(2234);

        result.addItem(2235);

        result.addItem(2236);

        result.addItem(2237);

        result.addItem(2238);

        result.addItem(2239);

        result.addItem(2240);

        result.addItem(2241);

        result.addItem(2242);

        result.addItem(2243);

        result.addItem(2244);

        result.addItem(2245);

        result.addItem(2246);

        result.addItem(2247);

        result.addItem(2248);

        result.addItem(2249);

        result.addItem(2250);

        result.addItem(2251);

        result.addItem(2252);

        result.addItem(2253);

        result.addItem(2254);

        result.addItem(2255);

        result.addItem(2256);

        result.addItem(2257);

        result.addItem(2258);

        result.addItem(2259);

        result.addItem(2260);

        result.addItem(2261);

        result.addItem(2262);

        result.addItem(2263);

        result.addItem(2264);

        result.addItem(2265);

        result.addItem(2266);

        result.addItem(2267);

        result.addItem(2268);

        result.addItem(2269);

        result.addItem(2270);

        result.addItem(2271);

        result.addItem(2272);

        result.addItem(2273);

        result.addItem(2274);

        result.addItem(2275);

        result.addItem(2276);

        result.addItem(2277);

        result.addItem(2278);

        result.addItem(2279);

        result.addItem(2280);

        result.addItem(2281);

        result.addItem(2282);

        result.addItem(2283);

        result.addItem(2284);

        result.addItem(2285);

        result.addItem(2286);

        result.addItem(2287);

        result.addItem(2288);

        result.addItem(2289);

        result.addItem(2290);

        result.addItem(2291);

        result.addItem(2292);

        result.addItem(2293);

        result.addItem(2294);

        result.addItem(2295);

        result.addItem(2296);

        result.addItem(2297);

        result.addItem(2298);

        result.addItem(2299);

        result.addItem(2300);

        result.addItem(2301);

        result.addItem(2302);

        result.addItem(2303);

        result.addItem(2304);

        result.addItem(2305);

        result.addItem(2306);

        result.addItem(2307);

        result.addItem(2308);

        result.addItem(2309);

        result.addItem(2310);

        result.addItem(2311);

        result.addItem(2312);

        result.addItem(2313);

        result.addItem(2314);

        result.addItem(2315);

        result.addItem(2316);

        result.addItem(2317);

        result.addItem(2318);

        result.addItem(2319);

        result.addItem(2320);

        result.addItem(2321);

        result.addItem(2322);

        result.addItem(2323);

        result.addItem(2324);

        result.addItem(2325);

        result.addItem(2326);

        result.addItem(2327);

        result.addItem(2328);

        result.addItem(2329);

        result.addItem(2330);

        result.addItem(2331);

        result.addItem(2332);

        result.addItem(2333);

        result.addItem(2334);

        result.addItem(2335);

        result.addItem(2336);

        result.addItem(2337);

        result.addItem(2338);

        result.addItem(2339);

        result.addItem(2340);

        result.addItem(2341);

        result.addItem(2342);

        result.addItem(2343);

        result.addItem(2344);

        result.addItem(2345);

        result.addItem(2346);

        result.addItem(2347);

        result.addItem(2348);

        result.addItem(2349);

        result.addItem(2350);

        result.addItem(2351);

        result.addItem(2352);

        result.addItem(2353);

        result.addItem(2354);

        result.addItem(2355);

        result.addItem(2356);

        result.addItem(2357);

        result.addItem(2358);

        result.addItem(2359);

        result.addItem(2360);

        result.addItem(2361);

        result.addItem(2362);

        result.addItem(2363);

        result.addItem(2364);

        result.addItem(2365);

        result.addItem(2366);

        result.addItem(2367);

        result.addItem(2368);

        result.addItem(2369);

        result.addItem(2370);

        result.addItem(2371);

        result.addItem(2372);

        result.addItem(2373);

        result.addItem(2374);

        result.addItem(2375);

        result.addItem(2376);

        result.addItem(2377);

        result.addItem(2378);

        result.addItem(2379);

        result.addItem(2380);

        result.addItem(2381);

        result.addItem(2382);

        result.addItem(2383);

        result.addItem(2384);

        result.addItem(2385);

        result.addItem(2386);

        result.addItem(2387);

        result.addItem(2388);

        result.addItem(2389);

        result.addItem(2390);

        result.addItem(2391);

        result.addItem(2392);

        result.addItem(2393);

        result.addItem(2394);

        result.addItem(2395);

        result.addItem(2396);

        result.addItem(2397);

        result.addItem(2398);

        result.addItem(2399);

        result.addItem(2400);

        result.addItem(2401);

        result.addItem(2402);

        result.addItem(2403);

        result.addItem(2404);

        result.addItem(2405);

        result.addItem(2406);

        result.addItem(2407);

        result.addItem(2408);

        result.addItem(2409);

        result.addItem(2410);

        result.addItem(2411);

        result.addItem(2412);

        result.addItem(2413);

        result.addItem(2414);

        result.addItem(2415);

        result.addItem(2416);

        result.addItem(2417);

        result.addItem(2418);

        result.addItem(2419);

        result.addItem(2420);

        result.addItem(2421);

        result.addItem(2422);

        result.addItem(2423);

        result.addItem(2424);

        result.addItem(2425);

        result.addItem(2426);

        result.addItem(2427);

        result.addItem(2428);

        result.addItem(2429);

        result.addItem(2430);

        result.addItem(2431);

        result.addItem(2432);

        result.addItem(2433);

        result.addItem(2434);

        result.addItem(2435);

        result.addItem(2436);

        result.addItem(2437);

        result.addItem(2438);

        result.addItem(2439);

        result.addItem(2440);

        result.addItem(2441);

        result.addItem(2442);

        result.addItem(2443);

        result.addItem(2444);

        result.addItem(2445);

        result.addItem(2446);

        result.addItem(2447);

        result.addItem(2448);

        result.addItem(2449);

        result.addItem(2450);

        result.addItem(2451);

        result.addItem(2452);

        result.addItem(2453);

        result.addItem(2454);

        result.addItem(2455);

        result.addItem(2456);

        result.addItem(2457);

        result.addItem(2458);

        result.addItem(2459);

        result.addItem(2460);

        result.addItem(2461);

        result.addItem(2462);

        result.addItem(2463);

        result.addItem(2464);

        result.addItem(2465);

        result.addItem(2466);

        result.addItem(2467);

        result.addItem(2468);

        result.addItem(2469);

        result.addItem(2470);

        result.addItem(2471);

        result.addItem(2472);

        result.addItem(2473);

        result.addItem(2474);

        result.addItem(2475);

        result.addItem(2476);

        result.addItem(2477);

        result.addItem(2478);

        result.addItem(2479);

        result.addItem(2480);

        result.addItem(2481);

        result.addItem(2482);

        result.addItem(2483);

        result.addItem(2484);

        result.addItem(2485);

        result.addItem(2486);

        result.addItem(2487);

        result.addItem(2488);

        result.addItem(2489);

        result.addItem(2490);

        result.addItem(2491);

        result.addItem(2492);

        result.addItem(2493);

        result.addItem(2494);

        result.addItem(2495);

        result.addItem(2496);

        result.addItem(2497);

        result.addItem(2498);

        result.addItem(2499);

        result.addItem(2500);

        result.addItem(2501);

        result.addItem(2502);

        result.addItem(2503);

        result.addItem(2504);

        result.addItem(2505);

        result.addItem(2506);

        result.addItem(2507);

        result.addItem(2508);

        result.addItem(2509);

        result.addItem(2510);

        result.addItem(2511);

        result.addItem(2512);

        result.addItem(2513);

        result.addItem(2514);

        result.addItem(2515);

        result.addItem(2516);

        result.addItem(2517);

        result.addItem(2518);

        result.addItem(2519);

        result.addItem(2520);

        result.addItem(2521);

        result.addItem(2522);

        result.addItem(2523);

        result.addItem(2524);

        result.addItem(2525);

        result.addItem(2526);

        result.addItem(2527);

        result.addItem(2528);

        result.addItem(2529);

        result.addItem(2530);

        result.addItem(2531);

        result.addItem(2532);

        result.addItem(2533);

        result.addItem(2534);

        result.addItem(2535);

        result.addItem(2536);

        result.addItem(2537);

        result.addItem(2538);

        result.addItem(2539);

        result.addItem(2540);

        result.addItem(2541);

        result.addItem(2542);

        result.addItem(2543);

        result.addItem(2544);

        result.addItem(2545);

        result.addItem(2546);

        result.addItem(2547);

        result.addItem(2548);

        result.addItem(2549);

        result.addItem(2550);

        result.addItem(2551);

        result.addItem(2552);

        result.addItem(2553);

        result.addItem(2554);

        result.addItem(2555);

        result.addItem(2556);

        result.addItem(2557);

        result.addItem(2558);

        result.addItem(2559);

        result.addItem(2560);

        result.addItem(2561);

        result.addItem(2562);

        result.addItem(2563);

        result.addItem(2564);

        result.addItem(2565);

        result.addItem(2566);

        result.addItem(2567);

        result.addItem(2568);

        result.addItem(2569);

        result.addItem(2570);

        result.addItem(2571);

        result.addItem(2572);

        result.addItem(2573);

        result.addItem(2574);

        result.addItem(2575);

        result.addItem(2576);

        result.addItem(2577);

        result.addItem(2578);

        result.addItem(2579);

        result.addItem(2580);

        result.addItem(2581);

        result.addItem(2582);

        result.addItem(2583);

        result.addItem(2584);

        result.addItem(2585);

        result.addItem(2586);

        result.addItem(2587);

        result.addItem(2588);

        result.addItem(2589);

        result.addItem(2590);

        result.addItem(2591);

        result.addItem(2592);

        result.addItem(2593);

        result.addItem(2594);

        result.addItem(2595);

        result.addItem(2596);

        result.addItem(2597);

        result.addItem(2598);

        result.addItem(2599);

        result.addItem(2600);

        result.addItem(2601);

        result.addItem(2602);

        result.addItem(2603);

        result.addItem(2604);

        result.addItem(2605);

        result.addItem(2606);

        result.addItem(2607);

        result.addItem(2608);

        result.addItem(2609);

        result.addItem(2610);

        result.addItem(2611);

        result.addItem(2612);

        result.addItem(2613);

        result.addItem(2614);

        result.addItem(2615);

        result.addItem(2616);

        result.addItem(2617);

        result.addItem(2618);

        result.addItem(2619);

        result.addItem(2620);

        result.addItem(2621);

        result.addItem(2622);

        result.addItem(2623);

        result.addItem(2624);

        result.addItem(2625);

        result.addItem(2626);

        result.addItem(2627);

        result.addItem(2628);

        result.addItem(2629);

        result.addItem(2630);

        result.addItem(2631);

        result.addItem(2632);

        result.addItem(2633);

        result.addItem(2634);

        result.addItem(2635);

        result.addItem(2636);

        result.addItem(2637);

        result.addItem(2638);

        result.addItem(2639);

        result.addItem(2640);

        result.addItem(2641);

        result.addItem(2642);

        result.addItem(2643);

        result.addItem(2644);

        result.addItem(2645);

        result.addItem(2646);

        result.addItem(2647);

        result.addItem(2648);

        result.addItem(2649);

        result.addItem(2650);

        result.addItem(2651);

        result.addItem(2652);

        result.addItem(2653);

        result.addItem(2654);

        result.addItem(2655);

        result.addItem(2656);

        result.addItem(2657);

        result.addItem(2658);

        result.addItem(2659);

        result.addItem(2660);

        result.addItem(2661);

        result.addItem(2662);

        result.addItem(2663);

        result.addItem(2664);

        result.addItem(2665);

        result.addItem(2666);

        result.addItem(2667);

        result.addItem(2668);

        result.addItem(2669);

        result.addItem(2670);

        result.addItem(2671);

        result.addItem(2672);

        result.addItem(2673);

        result.addItem(2674);

        result.addItem(2675);

        result.addItem(2676);

        result.addItem(2677);

        result.addItem(2678);

        result.addItem(2679);

        result.addItem(2680);

        result.addItem(2681);

        result.addItem(2682);

        result.addItem(2683);

        result.addItem(2684);

        result.addItem(2685);

        result.addItem(2686);

        result.addItem(2687);

        result.addItem(2688);

        result.addItem(2689);

        result.addItem(2690);

        result.addItem(2691);

        result.addItem(2692);

        result.addItem(2693);

        result.addItem(2694);

        result.addItem(2695);

        result.addItem(2696);

        result.addItem(2697);

        result.addItem(2698);

        result.addItem(2699);

        result.addItem(2700);

        result.addItem(2701);

        result.addItem(2702);

        result.addItem(2703);

        result.addItem(2704);

        result.addItem(2705);

        result.addItem(2706);

        result.addItem(2707);

        result.addItem(2708);

        result.addItem(2709);

        result.addItem(2710);

        result.addItem(2711);

        result.addItem(2712);

        result.addItem(2713);

        result.addItem(2714);

        result.addItem(2715);

        result.addItem(2716);

        result.addItem(2717);

        result.addItem(2718);

        result.addItem(2719);

        result.addItem(2720);

        result.addItem(2721);

        result.addItem(2722);

        result.addItem(2723);

        result.addItem(2724);

        result.addItem(2725);

        result.addItem(2726);

        result.addItem(2727);

        result.addItem(2728);

        result.addItem(2729);

        result.addItem(2730);

        result.addItem(2731);

        result.addItem(2732);

        result.addItem(2733);

        result.addItem(2734);

        result.addItem(2735);

        result.addItem(2736);

        result.addItem(2737);

        result.addItem(2738);

        result.addItem(2739);

        result.addItem(2740);

        result.addItem(2741);

        result.addItem(2742);

        result.addItem(2743);

        result.addItem(2744);

        result.addItem(2745);

        result.addItem(2746);

        result.addItem(2747);

        result.addItem(2748);

        result.addItem(2749);

        result.addItem(2750);

        result.addItem(2751);

        result.addItem(2752);

        result.addItem(2753);

        result.addItem(2754);

        result.addItem(2755);

        result.addItem(2756);

        result.addItem(2757);

        result.addItem(2758);

        result.addItem(2759);

        result.addItem(2760);

        result.addItem(2761);

        result.addItem(2762);

        result.addItem(2763);

        result.addItem(2764);

        result.addItem(2765);

        result.addItem(2766);

        result.addItem(2767);

        result.addItem(2768);

        result.addItem(2769);

        result.addItem(2770);

        result.addItem(2771);

        result.addItem(2772);

        result.addItem(2773);

        result.addItem(2774);

        result.addItem(2775);

        result.addItem(2776);

        result.addItem(2777);

        result.addItem(2778);

        result.addItem(2779);

        result.addItem(2780);

        result.addItem(2781);

        result.addItem(2782);

        result.addItem(2783);

        result.addItem(2784);

        result.addItem(2785);

        result.addItem(2786);

        result.addItem(2787);

        result.addItem(2788);

        result.addItem(2789);

        result.addItem(2790);

        result.addItem(2791);

        result.addItem(2792);

        result.addItem(2793);

        result.addItem(2794);

        result.addItem(2795);

        result.addItem(2796);

        result.addItem(2797);

        result.addItem(2798);

        result.addItem(2799);

        result.addItem(2800);

        result.addItem(2801);

        result.addItem(2802);

        result.addItem(2803);

        result.addItem(2804);

        result.addItem(2805);

        result.addItem(2806);

        result.addItem(2807);

        result.addItem(2808);

        result.addItem(2809);

        result.addItem(2810);

        result.addItem(2811);

        result.addItem(2812);

        result.addItem(2813);

        result.addItem(2814);

        result.addItem(2815);

        result.addItem(2816);

        result.addItem(2817);

        result.addItem(2818);

        result.addItem(2819);

        result.addItem(2820);

        result.addItem(2821);

        result.addItem(2822);

        result.addItem(2823);

        result.addItem(2824);

        result.addItem(2825);

        result.addItem(2826);

        result.addItem(2827);

        result.addItem(2828);

        result.addItem(2829);

        result.addItem(2830);

        result.addItem(2831);

        result.addItem(2832);

        result.addItem(2833);

        result.addItem(2834);

        result.addItem(2835);

        result.addItem(2836);

        result.addItem(2837);

        result.addItem(2838);

        result.addItem(2839);

        result.addItem(2840);

        result.addItem(2841);

        result.addItem(2842);

        result.addItem(2843);

        result.addItem(2844);

        result.addItem(2845);

        result.addItem(2846);

        result.addItem(2847);

        result.addItem(2848);

        result.addItem(2849);

        result.addItem(2850);

        result.addItem(2851);

        result.addItem(2852);

        result.addItem(2853);

        result.addItem(2854);

        result.addItem(2855);

        result.addItem(2856);

        result.addItem(2857);

        result.addItem(2858);

        result.addItem(2859);

        result.addItem(2860);

        result.addItem(2861);

        result.addItem(2862);

        result.addItem(2863);

        result.addItem(2864);

        result.addItem(2865);

        result.addItem(2866);

        result.addItem(2867);

        result.addItem(2868);

        result.addItem(2869);

        result.addItem(2870);

        result.addItem(2871);

        result.addItem(2872);

        result.addItem(2873);

        result.addItem(2874);

        result.addItem(2875);

        result.addItem(2876);

        result.addItem(2877);

        result.addItem(2878);

        result.addItem(2879);

        result.addItem(2880);

        result.addItem(2881);

        result.addItem(2882);

        result.addItem(2883);

        result.addItem(2884);

        result.addItem(2885);

        result.addItem(2886);

        result.addItem(2887);

        result.addItem(2888);

        result.addItem(2889);

        result.addItem(2890);

        result.addItem(2891);

        result.addItem(2892);

        result.addItem(2893);

        result.addItem(2894);

        result.addItem(2895);

        result.addItem(2896);

        result.addItem(2897);

        result.addItem(2898);

        result.addItem(2899);

        result.addItem(2900);

        result.addItem(2901);

        result.addItem(2902);

        result.addItem(2903);

        result.addItem(2904);

        result.addItem(2905);

        result.addItem(2906);

        result.addItem(2907);

        result.addItem(2908);

        result.addItem(2909);

        result.addItem(2910);

        result.addItem(2911);

        result.addItem(2912);

        result.addItem(2913);

        result.addItem(2914);

        result.addItem(2915);

        result.addItem(2916);

        result.addItem(2917);

        result.addItem(2918);

        result.addItem(2919);

        result.addItem(2920);

        result.addItem(2921);

        result.addItem(2922);

        result.addItem(2923);

        result.addItem(2924);

        result.addItem(2925);

        result.addItem(2926);

        result.addItem(2927);

        result.addItem(2928);

        result.addItem(2929);

        result.addItem(2930);

        result.addItem(2931);

        result.addItem(2932);

        result.addItem(2933);

        result.addItem(2934);

        result.addItem(2935);

        result.addItem(2936);

        result.addItem(2937);

        result.addItem(2938);

        result.addItem(2939);

        result.addItem(2940);

        result.addItem(2941);

        result.addItem(2942);

        result.addItem(2943);

        result.addItem(2944);

        result.addItem(2945);

        result.addItem(2946);

        result.addItem(2947);

        result.addItem(2948);

        result.addItem(2949);

        result.addItem(2950);

        result.addItem(2951);

        result.addItem(2952);

        result.addItem(2953);

        result.addItem(2954);

        result.addItem(2955);

        result.addItem(2956);

        result.addItem(2957);

        result.addItem(2958);

        result.addItem(2959);

        result.addItem(2960);

        result.addItem(2961);

        result.addItem(2962);

        result.addItem(2963);

        result.addItem(2964);

        result.addItem(2965);

        result.addItem(2966);

        result.addItem(2967);

        result.addItem(2968);

        result.addItem(2969);

        result.addItem(2970);

        result.addItem(2971);

        result.addItem(2972);

        result.addItem(2973);

        result.addItem(2974);

        result.addItem(2975);

        result.addItem(2976);

        result.addItem(2977);

        result.addItem(2978);

        result.addItem(2979);

        result.addItem(2980);

        result.addItem(2981);

        result.addItem(2982);

        result.addItem(2983);

        result.addItem(2984);

        result.addItem(2985);

        result.addItem(2986);

        result.addItem(2987);

        result.addItem(2988);

        result.addItem(2989);

        result.addItem(2990);

        result.addItem(2991);

        result.addItem(2992);

        result.addItem(2993);

        result.addItem(2994);

        result.addItem(2995);

        result.addItem(2996);

        result.addItem(2997);

        result.addItem(2998);

        result.addItem(2999);

        result.addItem(3000);

        result.addItem(3001);

        result.addItem(3002);

        result.addItem(3003);

        result.addItem(3004);

        result.addItem(3005);

        result.addItem(3006);

        result.addItem(3007);

        result.addItem(3008);

        result.addItem(3009);

        result.addItem(3010);

        result.addItem(3011);

        result.addItem(3012);

        result.addItem(3013);

        result.addItem(3014);

        result.addItem(3015);

        result.addItem(3016);

        result.addItem(3017);

        result.addItem(3018);

        result.addItem(3019);

        result.addItem(3020);

        result.addItem(3021);

        result.addItem(3022);

        result.addItem(3023);

        result.addItem(3024);

        result.addItem(3025);

        result.addItem(3026);

        result.addItem(3027);

        result.addItem(3028);

        result.addItem(3029);

        result.addItem(3030);

        result.addItem(3031);

        result.addItem(3032);

        result.addItem(3033);

        result.addItem(3034);

        result.addItem(3035);

        result.addItem(3036);

        result.addItem(3037);

        result.addItem(3038);

        result.addItem(3039);

        result.addItem(3040);

        result.addItem(3041);

        result.addItem(3042);

        result.addItem(3043);

        result.addItem(3044);

        result.addItem(3045);

        result.addItem(3046);

        result.addItem(3047);

        result.addItem(3048);

        result.addItem(3049);

        result.addItem(3050);

        result.addItem(3051);

        result.addItem(3052);

        result.addItem(3053);

        result.addItem(3054);

        result.addItem(3055);

        result.addItem(3056);

        result.addItem(3057);

        result.addItem(3058);

        result.addItem(3059);

        result.addItem(3060);

        result.addItem(3061);

        result.addItem(3062);

        result.addItem(3063);

        result.addItem(3064);

        result.addItem(3065);

        result.addItem(3066);

        result.addItem(3067);

        result.addItem(3068);

        result.addItem(3069);

        result.addItem(3070);

        result.addItem(3071);

        result.addItem(3072);

        result.addItem(3073);

        result.addItem(3074);

        result.addItem(3075);

        result.addItem(3076);

        result.addItem(3077);

        result.addItem(3078);

        result.addItem(3079);

        result.addItem(3080);

        result.addItem(3081);

        result.addItem(3082);

        result.addItem(3083);

        result.addItem(3084);

        result.addItem(3085);

        result.addItem(3086);

        result.addItem(3087);

        result.addItem(3088);

        result.addItem(3089);

        result.addItem(3090);

        result.addItem(3091);

        result.addItem(3092);

        result.addItem(3093);

        result.addItem(3094);

        result.addItem(3095);

        result.addItem(3096);

        result.addItem(3097);

        result.addItem(3098);

        result.addItem(3099);

        result.addItem(3100);

        result.addItem(3101);

        result.addItem(3102);

        result.addItem(3103);

        result.addItem(3104);

        result.addItem(3105);

        result.addItem(3106);

        result.addItem(3107);

        result.addItem(3108);

        result.addItem(3109);

        result.addItem(3110);

        result.addItem(3111);

        result.addItem(3112);

        result.addItem(3113);

        result.addItem(3114);

        result.addItem(3115);

        result.addItem(3116);

        result.addItem(3117);

        result.addItem(3118);

        result.addItem(3119);

        result.addItem(3120);

        result.addItem(3121);

        result.addItem(3122);

        result.addItem(3123);

        result.addItem(3124);

        result.addItem(3125);

        result.addItem(3126);

        result.addItem(3127);

        result.addItem(3128);

        result.addItem(3129);

        result.addItem(3130);

        result.addItem(3131);

        result.addItem(3132);

        result.addItem(3133);

        result.addItem(3134);

        result.addItem(3135);

        result.addItem(3136);

        result.addItem(3137);

        result.addItem(3138);

        result.addItem(3139);

        result.addItem(3140);

        result.addItem(3141);

        result.addItem(3142);

        result.addItem(3143);

        result.addItem(3144);

        result.addItem(3145);

        result.addItem(3146);

        result.addItem(3147);

        result.addItem(3148);

        result.addItem(3149);

        result.addItem(3150);

        result.addItem(3151);

        result.addItem(3152);

        result.addItem(3153);

        result.addItem(3154);

        result.addItem(3155);

        result.addItem(3156);

        result.addItem(3157);

        result.addItem(3158);

        result.addItem(3159);

        result.addItem(3160);

        result.addItem(3161);

        result.addItem(3162);

        result.addItem(3163);

        result.addItem(3164);

        result.addItem(3165);

        result.addItem(3166);

        result.addItem(3167);

        result.addItem(3168);

        result.addItem(3169);

        result.addItem(3170);

        result.addItem(3171);

        result.addItem(3172);

        result.addItem(3173);

        result.addItem(3174);

        result.addItem(3175);

        result.addItem(3176);

        result.addItem(3177);

        result.addItem(3178);

        result.addItem(3179);

        result.addItem(3180);

        result.addItem(3181);

        result.addItem(3182);

        result.addItem(3183);

        result.addItem(3184);

        result.addItem(3185);

        result.addItem(3186);

        result.addItem(3187);

        result.addItem(3188);

        result.addItem(3189);

        result.addItem(3190);

        result.addItem(3191);

        result.addItem(3192);

        result.addItem(3193);

        result.addItem(3194);

        result.addItem(3195);

        result.addItem(3196);

        result.addItem(3197);

        result.addItem(3198);

        result.addItem(3199);

        result.addItem(3200);

        result.addItem(3201);

        result.addItem(3202);

        result.addItem(3203);

        result.addItem(3204);

        result.addItem(3205);

        result.addItem(3206);

        result.addItem(3207);

        result.addItem(3208);

        result.addItem(3209);

        result.addItem(3210);

        result.addItem(3211);

        result.addItem(3212);

        result.addItem(3213);

        result.addItem(3214);

        result.addItem(3215);

        result.addItem(3216);

        result.addItem(3217);

        result.addItem(3218);

        result.addItem(3219);

        result.addItem(3220);

        result.addItem(3221);

        result.addItem(3222);

        result.addItem(3223);

        result.addItem(3224);

        result.addItem(3225);

        result.addItem(3226);

        result.addItem(3227);

        result.addItem(3228);

        result.addItem(3229);

        result.addItem(3230);

        result.addItem(3231);

        result.addItem(3232);

        result.addItem(3233);

        result.addItem(3234);

        result.addItem(3235);

        result.addItem(3236);

        result.addItem(3237);

        result.addItem(3238);

        result.addItem(3239);

        result.addItem(3240);

        result.addItem(3241);

        result.addItem(3242);

        result.addItem(3243);

        result.addItem(3244);

        result.addItem(3245);

        result.addItem(3246);

        result.addItem(3247);

        result.addItem(3248);

        result.addItem(3249);

        result.addItem(3250);

        result.addItem(3251);

        result.addItem(3252);

        result.addItem(3253);

        result.addItem(3254);

        result.addItem(3255);

        result.addItem(3256);

        result.addItem(3257);

        result.addItem(3258);

        result.addItem(3259);

        result.addItem(3260);

        result.addItem(3261);

        result.addItem(3262);

        result.addItem(3263);

        result.addItem(3264);

        result.addItem(3265);

        result.addItem(3266);

        result.addItem(3267);

        result.addItem(3268);

        result.addItem(3269);

        result.addItem(3270);

        result.addItem(3271);

        result.addItem(3272);

        result.addItem(3273);

        result.addItem(3274);

        result.addItem(3275);

        result.addItem(3276);

        result.addItem(3277);

        result.addItem(3278);

        result.addItem(3279);

        result.addItem(3280);

        result.addItem(3281);

        result.addItem(3282);

        result.addItem(3283);

        result.addItem(3284);

        result.addItem(3285);

        result.addItem(3286);

        result.addItem(3287);

        result.addItem(3288);

        result.addItem(3289);

        result.addItem(3290);

        result.addItem(3291);

        result.addItem(3292);

        result.addItem(3293);

        result.addItem(3294);

        result.addItem(3295);

        result.addItem(3296);

        result.addItem(3297);

        result.addItem(3298);

        result.addItem(3299);

        result.addItem(3300);

        result.addItem(3301);

        result.addItem(3302);

        result.addItem(3303);

        result.addItem(3304);

        result.addItem(3305);

        result.addItem(3306);

        result.addItem(3307);

        result.addItem(3308);

        result.addItem(3309);

        result.addItem(3310);

        result.addItem(3311);

        result.addItem(3312);

        result.addItem(3313);

        result.addItem(3314);

        result.addItem(3315);

        result.addItem(3316);

        result.addItem(3317);

        result.addItem(3318);

        result.addItem(3319);

        result.addItem(3320);

        result.addItem(3321);

        result.addItem(3322);

        result.addItem(3323);

        result.addItem(3324);

        result.addItem(3325);

        result.addItem(3326);

        result.addItem(3327);

        result.addItem(3328);

        result.addItem(3329);

        result.addItem(3330);

        result.addItem(3331);

        result.addItem(3332);

        result.addItem(3333);

        result.addItem(3334);

        result.addItem(3335);

        result.addItem(3336);

        result.addItem(3337);

        result.addItem(3338);

        result.addItem(3339);

        result.addItem(3340);

        result.addItem(3341);

        result.addItem(3342);

        result.addItem(3343);

        result.addItem(3344);

        result.addItem(3345);

        result.addItem(3346);

        result.addItem(3347);

        result.addItem(3348);

        result.addItem(3349);

        result.addItem(3350);

        result.addItem(3351);

        result.addItem(3352);

        result.addItem(3353);

        result.addItem(3354);

        result.addItem(3355);

        result.addItem(3356);

        result.addItem(3357);

        result.addItem(3358);

        result.addItem(3359);

        result.addItem(3360);

        result.addItem(3361);

        result.addItem(3362);

        result.addItem(3363);

        result.addItem(3364);

        result.addItem(3365);

        result.addItem(3366);

        result.addItem(3367);

        result.addItem(3368);

        result.addItem(3369);

        result.addItem(3370);

        result.addItem(3371);

        result.addItem(3372);

        result.addItem(3373);

        result.addItem(3374);

        result.addItem(3375);

        result.addItem(3376);

        result.addItem(3377);

        result.addItem(3378);

        result.addItem(3379);

        result.addItem(3380);

        result.addItem(3381);

        result.addItem(3382);

        result.addItem(3383);

        result.addItem(3384);

        result.addItem(3385);

        result.addItem(3386);

        result.addItem(3387);

        result.addItem(3388);

        result.addItem(3389);

        result.addItem(3390);

        result.addItem(3391);

        result.addItem(3392);

        result.addItem(3393);

        result.addItem(3394);

        result.addItem(3395);

        result.addItem(3396);

        result.addItem(3397);

        result.addItem(3398);

        result.addItem(3399);

        result.addItem(3400);

        result.addItem(3401);

        result.addItem(3402);

        result.addItem(3403);

        result.addItem(3404);

        result.addItem(3405);

        result.addItem(3406);

        result.addItem(3407);

        result.addItem(3408);

        result.addItem(3409);

        result.addItem(3410);

        result.addItem(3411);

        result.addItem(3412);

        result.addItem(3413);

        result.addItem(3414);

        result.addItem(3415);

        result.addItem(3416);

        result.addItem(3417);

        result.addItem(3418);

        result.addItem(3419);

        result.addItem(3420);

        result.addItem(3421);

        result.addItem(3422);

        result.addItem(3423);

        result.addItem(3424);

        result.addItem(3425);

        result.addItem(3426);

        result.addItem(3427);

        result.addItem(3428);

        result.addItem(3429);

        result.addItem(3430);

        result.addItem(3431);

        result.addItem(3432);

        result.addItem(3433);

        result.addItem(3434);

        result.addItem(3435);

        result.addItem(3436);

        result.addItem(3437);

        result.addItem(3438);

        result.addItem(3439);

        result.addItem(3440);

        result.addItem(3441);

        result.addItem(3442);

        result.addItem(3443);

        result.addItem(3444);

        result.addItem(3445);

        result.addItem(3446);

        result.addItem(3447);

        result.addItem(3448);

        result.addItem(3449);

        result.addItem(3450);

        result.addItem(3451);

        result.addItem(3452);

        result.addItem(3453);

        result.addItem(3454);

        result.addItem(3455);

        result.addItem(3456);

        result.addItem(3457);

        result.addItem(3458);

        result.addItem(3459);

        result.addItem(3460);

        result.addItem(3461);

        result.addItem(3462);

        result.addItem(3463);

        result.addItem(3464);

        result.addItem(3465);

        result.addItem(3466);

        result.addItem(3467);

        result.addItem(3468);

        result.addItem(3469);

        result.addItem(3470);

        result.addItem(3471);

        result.addItem(3472);

        result.addItem(3473);

        result.addItem(3474);

        result.addItem(3475);

        result.addItem(3476);

        result.addItem(3477);

        result.addItem(3478);

        result.addItem(3479);

        result.addItem(3480);

        result.addItem(3481);

        result.addItem(3482);

        result.addItem(3483);

        result.addItem(3484);

        result.addItem(3485);

        result.addItem(3486);

        result.addItem(3487);

        result.addItem(3488);

        result.addItem(3489);

        result.addItem(3490);

        result.addItem(3491);

        result.addItem(3492);

        result.addItem(3493);

        result.addItem(3494);

        result.addItem(3495);

        result.addItem(3496);

        result.addItem(3497);

        result.addItem(3498);

        result.addItem(3499);

        result.addItem(3500);

        result.addItem(3501);

        result.addItem(3502);

        result.addItem(3503);

        result.addItem(3504);

        result.addItem(3505);

        result.addItem(3506);

        result.addItem(3507);

        result.addItem(3508);

        result.addItem(3509);

        result.addItem(3510);

        result.addItem(3511);

        result.addItem(3512);

        result.addItem(3513);

        result.addItem(3514);

        result.addItem(3515);

        result.addItem(3516);

        result.addItem(3517);

        result.addItem(3518);

        result.addItem(3519);

        result.addItem(3520);

        result.addItem(3521);

        result.addItem(3522);

        result.addItem(3523);

        result.addItem(3524);

        result.addItem(3525);

        result.addItem(3526);

        result.addItem(3527);

        result.addItem(3528);

        result.addItem(3529);

        result.addItem(3530);

        result.addItem(3531);

        result.addItem(3532);

        result.addItem(3533);

        result.addItem(3534);

        result.addItem(3535);

        result.addItem(3536);

        result.addItem(3537);

        result.addItem(3538);

        result.addItem(3539);

        result.addItem(3540);

        result.addItem(3541);

        result.addItem(3542);

        result.addItem(3543);

        result.addItem(3544);

        result.addItem(3545);

        result.addItem(3546);

        result.addItem(3547);

        result.addItem(3548);

        result.addItem(3549);

        result.addItem(3550);

        result.addItem(3551);

        result.addItem(3552);

        result.addItem(3553);

        result.addItem(3554);

        result.addItem(3555);

        result.addItem(3556);

        result.addItem(3557);

        result.addItem(3558);

        result.addItem(3559);

        result.addItem(3560);

        result.addItem(3561);

        result.addItem(3562);

        result.addItem(3563);

        result.addItem(3564);

        result.addItem(3565);

        result.addItem(3566);

        result.addItem(3567);

        result.addItem(3568);

        result.addItem(3569);

        result.addItem(3570);

        result.addItem(3571);

        result.addItem(3572);

        result.addItem(3573);

        result.addItem(3574);

        result.addItem(3575);

        result.addItem(3576);

        result.addItem(3577);

        result.addItem(3578);

        result.addItem(3579);

        result.addItem(3580);

        result.addItem(3581);

        result.addItem(3582);

        result.addItem(3583);

        result.addItem(3584);

        result.addItem(3585);

        result.addItem(3586);

        result.addItem(3587);

        result.addItem(3588);

        result.addItem(3589);

        result.addItem(3590);

        result.addItem(3591);

        result.addItem(3592);

        result.addItem(3593);

        result.addItem(3594);

        result.addItem(3595);

        result.addItem(3596);

        result.addItem(3597);

        result.addItem(3598);

        result.addItem(3599);

        result.addItem(3600);

        result.addItem(3601);

        result.addItem(3602);

        result.addItem(3603);

        result.addItem(3604);

        result.addItem(3605);

        result.addItem(3606);

        result.addItem(3607);

        result.addItem(3608);

        result.addItem(3609);

        result.addItem(3610);

        result.addItem(3611);

        result.addItem(3612);

        result.addItem(3613);

        result.addItem(3614);

        result.addItem(3615);

        result.addItem(3616);

        result.addItem(3617);

        result.addItem(3618);

        result.addItem(3619);

        result.addItem(3620);

        result.addItem(3621);

        result.addItem(3622);

        result.addItem(3623);

        result.addItem(3624);

        result.addItem(3625);

        result.addItem(3626);

        result.addItem(3627);

        result.addItem(3628);

        result.addItem(3629);

        result.addItem(3630);

        result.addItem(3631);

        result.addItem(3632);

        result.addItem(3633);

        result.addItem(3634);

        result.addItem(3635);

        result.addItem(3636);

        result.addItem(3637);

        result.addItem(3638);

        result.addItem(3639);

        result.addItem(3640);

        result.addItem(3641);

        result.addItem(3642);

        result.addItem(3643);

        result.addItem(3644);

        result.addItem(3645);

        result.addItem(3646);

        result.addItem(3647);

        result.addItem(3648);

        result.addItem(3649);

        result.addItem(3650);

        result.addItem(3651);

        result.addItem(3652);

        result.addItem(3653);

        result.addItem(3654);

        result.addItem(3655);

        result.addItem(3656);

        result.addItem(3657);

        result.addItem(3658);

        result.addItem(3659);

        result.addItem(3660);

        result.addItem(3661);

        result.addItem(3662);

        result.addItem(3663);

        result.addItem(3664);

        result.addItem(3665);

        result.addItem(3666);

        result.addItem(3667);

        result.addItem(3668);

        result.addItem(3669);

        result.addItem(3670);

        result.addItem(3671);

        result.addItem(3672);

        result.addItem(3673);

        result.addItem(3674);

        result.addItem(3675);

        result.addItem(3676);

        result.addItem(3677);

        result.addItem(3678);

        result.addItem(3679);

        result.addItem(3680);

        result.addItem(3681);

        result.addItem(3682);

        result.addItem(3683);

        result.addItem(3684);

        result.addItem(3685);

        result.addItem(3686);

        result.addItem(3687);

        result.addItem(3688);

        result.addItem(3689);

        result.addItem(3690);

        result.addItem(3691);

        result.addItem(3692);

        result.addItem(3693);

        result.addItem(3694);

        result.addItem(3695);

        result.addItem(3696);

        result.addItem(3697);

        result.addItem(3698);

        result.addItem(3699);

        result.addItem(3700);

        result.addItem(3701);

        result.addItem(3702);

        result.addItem(3703);

        result.addItem(3704);

        result.addItem(3705);

        result.addItem(3706);

        result.addItem(3707);

        result.addItem(3708);

        result.addItem(3709);

        result.addItem(3710);

        result.addItem(3711);

        result.addItem(3712);

        result.addItem(3713);

        result.addItem(3714);

        result.addItem(3715);

        result.addItem(3716);

        result.addItem(3717);

        result.addItem(3718);

        result.addItem(3719);

        result.addItem(3720);

        result.addItem(3721);

        result.addItem(3722);

        result.addItem(3723);

        result.addItem(3724);

        result.addItem(3725);

        result.addItem(3726);

        result.addItem(3727);

        result.addItem(3728);

        result.addItem(3729);

        result.addItem(3730);

        result.addItem(3731);

        result.addItem(3732);

        result.addItem(3733);

        result.addItem(3734);

        result.addItem(3735);

        result.addItem(3736);

        result.addItem(3737);

        result.addItem(3738);

        result.addItem(3739);

        result.addItem(3740);

        result.addItem(3741);

        result.addItem(3742);

        result.addItem(3743);

        result.addItem(3744);

        result.addItem(3745);

        result.addItem(3746);

        result.addItem(3747);

        result.addItem(3748);

        result.addItem(3749);

        result.addItem(3750);

        result.addItem(3751);

        result.addItem(3752);

        result.addItem(3753);

        result.addItem(3754);

        result.addItem(3755);

        result.addItem(3756);

        result.addItem(3757);

        result.addItem(3758);

        result.addItem(3759);

        result.addItem(3760);

        result.addItem(3761);

        result.addItem(3762);

        result.addItem(3763);

        result.addItem(3764);

        result.addItem(3765);

        result.addItem(3766);

        result.addItem(3767);

        result.addItem(3768);

        result.addItem(3769);

        result.addItem(3770);

        result.addItem(3771);

        result.addItem(3772);

        result.addItem(3773);

        result.addItem(3774);

        result.addItem(3775);

        result.addItem(3776);

        result.addItem(3777);

        result.addItem(3778);

        result.addItem(3779);

        result.addItem(3780);

        result.addItem(3781);

        result.addItem(3782);

        result.addItem(3783);

        result.addItem(3784);

        result.addItem(3785);

        result.addItem(3786);

        result.addItem(3787);

        result.addItem(3788);

        result.addItem(3789);

        result.addItem(3790);

        result.addItem(3791);

        result.addItem(3792);

        result.addItem(3793);

        result.addItem(3794);

        result.addItem(3795);

        result.addItem(3796);

        result.addItem(3797);

        result.addItem(3798);

        result.addItem(3799);

        result.addItem(3800);

        result.addItem(3801);

        result.addItem(3802);

        result.addItem(3803);

        result.addItem(3804);

        result.addItem(3805);

        result.addItem(3806);

        result.addItem(3807);

        result.addItem(3808);

        result.addItem(3809);

        result.addItem(3810);

        result.addItem(3811);

        result.addItem(3812);

        result.addItem(3813);

        result.addItem(3814);

        result.addItem(3815);

        result.addItem(3816);

        result.addItem(3817);

        result.addItem(3818);

        result.addItem(3819);

        result.addItem(3820);

        result.addItem(3821);

        result.addItem(3822);

        result.addItem(3823);

        result.addItem(3824);

        result.addItem(3825);

        result.addItem(3826);

        result.addItem(3827);

        result.addItem(3828);

        result.addItem(3829);

        result.addItem(3830);

        result.addItem(3831);

        result.addItem(3832);

        result.addItem(3833);

        result.addItem(3834);

        result.addItem(3835);

        result.addItem(3836);

        result.addItem(3837);

        result.addItem(3838);

        result.addItem(3839);

        result.addItem(3840);

        result.addItem(3841);

        result.addItem(3842);

        result.addItem(3843);

        result.addItem(3844);

        result.addItem(3845);

        result.addItem(3846);

        result.addItem(3847);

        result.addItem(3848);

        result.addItem(3849);

        result.addItem(3850);

        result.addItem(3851);

        result.addItem(3852);

        result.addItem(3853);

        result.addItem(3854);

        result.addItem(3855);

        result.addItem(3856);

        result.addItem(3857);

        result.addItem(3858);

        result.addItem(3859);

        result.addItem(3860);

        result.addItem(3861);

        result.addItem(3862);

        result.addItem(3863);

        result.addItem(3864);

        result.addItem(3865);

        result.addItem(3866);

        result.addItem(3867);

        result.addItem(3868);

        result.addItem(3869);

        result.addItem(3870);

        result.addItem(3871);

        result.addItem(3872);

        result.addItem(3873);

        result.addItem(3874);

        result.addItem(3875);

        result.addItem(3876);

        result.addItem(3877);

        result.addItem(3878);

        result.addItem(3879);

        result.addItem(3880);

        result.addItem(3881);

        result.addItem(3882);

        result.addItem(3883);

        result.addItem(3884);

        result.addItem(3885);

        result.addItem(3886);

        result.addItem(3887);

        result.addItem(3888);

        result.addItem(3889);

        result.addItem(3890);

        result.addItem(3891);

        result.addItem(3892);

        result.addItem(3893);

        result.addItem(3894);

        result.addItem(3895);

        result.addItem(3896);

        result.addItem(3897);

        result.addItem(3898);

        result.addItem(3899);

        result.addItem(3900);

        result.addItem(3901);

        result.addItem(3902);

        result.addItem(3903);

        result.addItem(3904);

        result.addItem(3905);

        result.addItem(3906);

        result.addItem(3907);

        result.addItem(3908);

        result.addItem(3909);

        result.addItem(3910);

        result.addItem(3911);

        result.addItem(3912);

        result.addItem(3913);

        result.addItem(3914);

        result.addItem(3915);

        result.addItem(3916);

        result.addItem(3917);

        result.addItem(3918);

        result.addItem(3919);

        result.addItem(3920);

        result.addItem(3921);

        result.addItem(3922);

        result.addItem(3923);

        result.addItem(3924);

        result.addItem(3925);

        result.addItem(3926);

        result.addItem(3927);

        result.addItem(3928);

        result.addItem(3929);

        result.addItem(3930);

        result.addItem(3931);

        result.addItem(3932);

        result.addItem(3933);

        result.addItem(3934);

        result.addItem(3935);

        result.addItem(3936);

        result.addItem(3937);

        result.addItem(3938);

        result.addItem(3939);

        result.addItem(3940);

        result.addItem(3941);

        result.addItem(3942);

        result.addItem(3943);

        result.addItem(3944);

        result.addItem(3945);

        result.addItem(3946);

        result.addItem(3947);

        result.addItem(3948);

        result.addItem(3949);

        result.addItem(3950);

        result.addItem(3951);

        result.addItem(3952);

        result.addItem(3953);

        result.addItem(3954);

        result.addItem(3955);

        result.addItem(3956);

        result.addItem(3957);

        result.addItem(3958);

        result.addItem(3959);

        result.addItem(3960);

        result.addItem(3961);

        result.addItem(3962);

        result.addItem(3963);

        result.addItem(3964);

        result.addItem(3965);

        result.addItem(3966);

        result.addItem(3967);

        result.addItem(3968);

        result.addItem(3969);

        result.addItem(3970);

        result.addItem(3971);

        result.addItem(3972);

        result.addItem(3973);

        result.addItem(3974);

        result.addItem(3975);

        result.addItem(3976);

        result.addItem(3977);

        result.addItem(3978);

        result.addItem(3979);

        result.addItem(3980);

        result.addItem(3981);

        result.addItem(3982);

        result.addItem(3983);

        result.addItem(3984);

        result.addItem(3985);

        result.addItem(3986);

        result.addItem(3987);

        result.addItem(3988);

        result.addItem(3989);

        result.addItem(3990);

        result.addItem(3991);

        result.addItem(3992);

        result.addItem(3993);

        result.addItem(3994);

        result.addItem(3995);

        result.addItem(3996);

        result.addItem(3997);

        result.addItem(3998);

        result.addItem(3999);

        result.addItem(4000);

        result.addItem(4001);

        result.addItem(4002);

        result.addItem(4003);

        result.addItem(4004);

        result.addItem(4005);

        result.addItem(4006);

        result.addItem(4007);

        result.addItem(4008);

        result.addItem(4009);

        result.addItem(4010);

        result.addItem(4011);

        result.addItem(4012);

        result.addItem(4013);

        result.addItem(4014);

        result.addItem(4015);

        result.addItem(4016);

        result.addItem(4017);

        result.addItem(4018);

        result.addItem(4019);

        result.addItem(4020);

        result.addItem(4021);

        result.addItem(4022);

        result.addItem(4023);

        result.addItem(4024);

        result.addItem(4025);

        result.addItem(4026);

        result.addItem(4027);

        result.addItem(4028);

        result.addItem(4029);

        result.addItem(4030);

        result.addItem(4031);

        result.addItem(4032);

        result.addItem(4033);

        result.addItem(4034);

        result.addItem(4035);

        result.addItem(4036);

        result.addItem(4037);

        result.addItem(4038);

        result.addItem(4039);

        result.addItem(4040);

        result.addItem(4041);

        result.addItem(4042);

        result.addItem(4043);

        result.addItem(4044);

        result.addItem(4045);

        result.addItem(4046);

        result.addItem(4047);

        result.addItem(4048);

        result.addItem(4049);

        result.addItem(4050);

        result.addItem(4051);

        result.addItem(4052);

        result.addItem(4053);

        result.addItem(4054);

        result.addItem(4055);

        result.addItem(4056);

        result.addItem(4057);

        result.addItem(4058);

        result.addItem(4059);

        result.addItem(4060);

        result.addItem(4061);

        result.addItem(4062);

        result.addItem(4063);

        result.addItem(4064);

        result.addItem(4065);

        result.addItem(4066);

        result.addItem(4067);

        result.addItem(4068);

        result.addItem(4069);

        result.addItem(4070);

        result.addItem(4071);

        result.addItem(4072);

        result.addItem(4073);

        result.addItem(4074);

        result.addItem(4075);

        result.addItem(4076);

        result.addItem(4077);

        result.addItem(4078);

        result.addItem(4079);

        result.addItem(4080);

        result.addItem(4081);

        result.addItem(4082);

        result.addItem(4083);

        result.addItem(4084);

        result.addItem(4085);

        result.addItem(4086);

        result.addItem(4087);

        result.addItem(4088);

        result.addItem(4089);

        result.addItem(4090);

        result.addItem(4091);

        result.addItem(4092);

        result.addItem(4093);

        result.addItem(4094);

        result.addItem(4095);

        result.addItem(4096);

        result.addItem(4097);

        result.addItem(4098);

        result.addItem(4099);

        result.addItem(4100);

        result.addItem(4101);

        result.addItem(4102);

        result.addItem(4103);

        result.addItem(4104);

        result.addItem(4105);

        result.addItem(4106);

        result.addItem(4107);

        result.addItem(4108);

        result.addItem(4109);

        result.addItem(4110);

        result.addItem(4111);

        result.addItem(4112);

        result.addItem(4113);

        result.addItem(4114);

        result.addItem(4115);

        result.addItem(4116);

        result.addItem(4117);

        result.addItem(4118);

        result.addItem(4119);

        result.addItem(4120);

        result.addItem(4121);

        result.addItem(4122);

        result.addItem(4123);

        result.addItem(4124);

        result.addItem(4125);

        result.addItem(4126);

        result.addItem(4127);

        result.addItem(4128);

        result.addItem(4129);

        result.addItem(4130);

        result.addItem(4131);

        result.addItem(4132);

        result.addItem(4133);

        result.addItem(4134);

        result.addItem(4135);

        result.addItem(4136);

        result.addItem(4137);

        result.addItem(4138);

        result.addItem(4139);

        result.addItem(4140);

        result.addItem(4141);

        result.addItem(4142);

        result.addItem(4143);

        result.addItem(4144);

        result.addItem(4145);

        result.addItem(4146);

        result.addItem(4147);

        result.addItem(4148);

        result.addItem(4149);

        result.addItem(4150);

        result.addItem(4151);

        result.addItem(4152);

        result.addItem(4153);

        result.addItem(4154);

        result.addItem(4155);

        result.addItem(4156);

        result.addItem(4157);

        result.addItem(4158);

        result.addItem(4159);

        result.addItem(4160);

        result.addItem(4161);

        result.addItem(4162);

        result.addItem(4163);

        result.addItem(4164);

        result.addItem(4165);

        result.addItem(4166);

        result.addItem(4167);

        result.addItem(4168);

        result.addItem(4169);

        result.addItem(4170);

        result.addItem(4171);

        result.addItem(4172);

        result.addItem(4173);

        result.addItem(4174);

        result.addItem(4175);

        result.addItem(4176);

        result.addItem(4177);

        result.addItem(4178);

        result.addItem(4179);

        result.addItem(4180);

        result.addItem(4181);

        result.addItem(4182);

        result.addItem(4183);

        result.addItem(4184);

        result.addItem(4185);

        result.addItem(4186);

        result.addItem(4187);

        result.addItem(4188);

        result.addItem(4189);

        result.addItem(4190);

        result.addItem(4191);

        result.addItem(4192);

        result.addItem(4193);

        result.addItem(4194);

        result.addItem(4195);

        result.addItem(4196);

        result.addItem(4197);

        result.addItem(4198);

        result.addItem(4199);

        result.addItem(4200);

        result.addItem(4201);

        result.addItem(4202);

        result.addItem(4203);

        result.addItem(4204);

        result.addItem(4205);

        result.addItem(4206);

        result.addItem(4207);

        result.addItem(4208);

        result.addItem(4209);

        result.addItem(4210);

        result.addItem(4211);

        result.addItem(4212);

        result.addItem(4213);

        result.addItem(4214);

        result.addItem(4215);

        result.addItem(4216);

        result.addItem(4217);

        result.addItem(4218);

        result.addItem(4219);

        result.addItem(4220);

        result.addItem(4221);

        result.addItem(4222);

        result.addItem(4223);

        result.addItem(4224);

        result.addItem(4225);

        result.addItem(4226);

        result.addItem(4227);

        result.addItem(4228);

        result.addItem(4229);

        result.addItem(4230);

        result.addItem(4231);

        result.addItem(4232);

        result.addItem(4233);

        result.addItem(4234);

        result.addItem(4235);

        result.addItem(4236);

        result.addItem(4237);

        result.addItem(4238);

        result.addItem(4239);

        result.addItem(4240);

        result.addItem(4241);

        result.addItem(4242);

        result.addItem(4243);

        result.addItem(4244);

        result.addItem(4245);

        result.addItem(4246);

        result.addItem(4247);

        result.addItem(4248);

        result.addItem(4249);

        result.addItem(4250);

        result.addItem(4251);

        result.addItem(4252);

        result.addItem(4253);

        result.addItem(4254);

        result.addItem(4255);

        result.addItem(4256);

        result.addItem(4257);

        result.addItem(4258);

        result.addItem(4259);

        result.addItem(4260);

        result.addItem(4261);

        result.addItem(4262);

        result.addItem(4263);

        result.addItem(4264);

        result.addItem(4265);

        result.addItem(4266);

        result.addItem(4267);

        result.addItem(4268);

        result.addItem(4269);

        result.addItem(4270);

        result.addItem(4271);

        result.addItem(4272);

        result.addItem(4273);

        result.addItem(4274);

        result.addItem(4275);

        result.addItem(4276);

        result.addItem(4277);

        result.addItem(4278);

        result.addItem(4279);

        result.addItem(4280);

        result.addItem(4281);

        result.addItem(4282);

        result.addItem(4283);

        result.addItem(4284);

        result.addItem(4285);

        result.addItem(4286);

        result.addItem(4287);

        result.addItem(4288);

        result.addItem(4289);

        result.addItem(4290);

        result.addItem(4291);

        result.addItem(4292);

        result.addItem(4293);

        result.addItem(4294);

        result.addItem(4295);

        result.addItem(4296);

        result.addItem(4297);

        result.addItem(4298);

        result.addItem(4299);

        result.addItem(4300);

        result.addItem(4301);

        result.addItem(4302);

        result.addItem(4303);

        result.addItem(4304);

        result.addItem(4305);

        result.addItem(4306);

        result.addItem(4307);

        result.addItem(4308);

        result.addItem(4309);

        result.addItem(4310);

        result.addItem(4311);

        result.addItem(4312);

        result.addItem(4313);

        result.addItem(4314);

        result.addItem(4315);

        result.addItem(4316);

        result.addItem(4317);

        result.addItem(4318);

        result.addItem(4319);

        result.addItem(4320);

        result.addItem(4321);

        result.addItem(4322);

        result.addItem(4323);

        result.addItem(4324);

        result.addItem(4325);

        result.addItem(4326);

        result.addItem(4327);

        result.addItem(4328);

        result.addItem(4329);

        result.addItem(4330);

        result.addItem(4331);

        result.addItem(4332);

        result.addItem(4333);

        result.addItem(4334);

        result.addItem(4335);

        result.addItem(4336);

        result.addItem(4337);

        result.addItem(4338);

        result.addItem(4339);

        result.addItem(4340);

        result.addItem(4341);

        result.addItem(4342);

        result.addItem(4343);

        result.addItem(4344);

        result.addItem(4345);

        result.addItem(4346);

        result.addItem(4347);

        result.addItem(4348);

        result.addItem(4349);

        result.addItem(4350);

        result.addItem(4351);

        result.addItem(4352);

        result.addItem(4353);

        result.addItem(4354);

        result.addItem(4355);

        result.addItem(4356);

        result.addItem(4357);

        result.addItem(4358);

        result.addItem(4359);

        result.addItem(4360);

        result.addItem(4361);

        result.addItem(4362);

        result.addItem(4363);

        result.addItem(4364);

        result.addItem(4365);

        result.addItem(4366);

        result.addItem(4367);

        result.addItem(4368);

        result.addItem(4369);

        result.addItem(4370);

        result.addItem(4371);

        result.addItem(4372);

        result.addItem(4373);

        result.addItem(4374);

        result.addItem(4375);

        result.addItem(4376);

        result.addItem(4377);

        result.addItem(4378);

        result.addItem(4379);

        result.addItem(4380);

        result.addItem(4381);

        result.addItem(4382);

        result.addItem(4383);

        result.addItem(4384);

        result.addItem(4385);

        result.addItem(4386);

        result.addItem(4387);

        result.addItem(4388);

        result.addItem(4389);

        result.addItem(4390);

        result.addItem(4391);

        result.addItem(4392);

        result.addItem(4393);

        result.addItem(4394);

        result.addItem(4395);

        result.addItem(4396);

        result.addItem(4397);

        result.addItem(4398);

        result.addItem(4399);

        result.addItem(4400);

        result.addItem(4401);

        result.addItem(4402);

        result.addItem(4403);

        result.addItem(4404);

        result.addItem(4405);

        result.addItem(4406);

        result.addItem(4407);

        result.addItem(4408);

        result.addItem(4409);

        result.addItem(4410);

        result.addItem(4411);

        result.addItem(4412);

        result.addItem(4413);

        result.addItem(4414);

        result.addItem(4415);

        result.addItem(4416);

        result.addItem(4417);

        result.addItem(4418);

        result.addItem(4419);

        result.addItem(4420);

        result.addItem(4421);

        result.addItem(4422);

        result.addItem(4423);

        result.addItem(4424);

        result.addItem(4425);

        result.addItem(4426);

        result.addItem(4427);

        result.addItem(4428);

        result.addItem(4429);

        result.addItem(4430);

        result.addItem(4431);

        result.addItem(4432);

        result.addItem(4433);

        result.addItem(4434);

        result.addItem(4435);

        result.addItem(4436);

        result.addItem(4437);

        result.addItem(4438);

        result.addItem(4439);

        result.addItem(4440);

        result.addItem(4441);

        result.addItem(4442);

        result.addItem(4443);

        result.addItem(4444);

        result.addItem(4445);

        result.addItem(4446);

        result.addItem(4447);

        result.addItem(4448);

        result.addItem(4449);

        result.addItem(4450);

        result.addItem(4451);

        result.addItem(4452);

        result.addItem(4453);

        result.addItem(4454);

        result.addItem(4455);

        result.addItem(4456);

        result.addItem(4457);

        result.addItem(4458);

        result.addItem(4459);

        result.addItem(4460);

        result.addItem(4461);

        result.addItem(4462);

        result.addItem(4463);

        result.addItem(4464);

        result.addItem(4465);

        result.addItem(4466);

        result.addItem(4467);

        result.addItem(4468);

        result.addItem(4469);

        result.addItem(4470);

        result.addItem(4471);

        result.addItem(4472);

        result.addItem(4473);

        result.addItem(4474);

        result.addItem(4475);

        result.addItem(4476);

        result.addItem(4477);

        result.addItem(4478);

        result.addItem(4479);

        result.addItem(4480);

        result.addItem(4481);

        result.addItem(4482);

        result.addItem(4483);

        result.addItem(4484);

        result.addItem(4485);

        result.addItem(4486);

        result.addItem(4487);

        result.addItem(4488);

        result.addItem(4489);

        result.addItem(4490);

        result.addItem(4491);

        result.addItem(4492);

        result.addItem(4493);

        result.addItem(4494);

        result.addItem(4495);

        result.addItem(4496);

        result.addItem(4497);

        result.addItem(4498);

        result.addItem(4499);

        result.addItem(4500);

        result.addItem(4501);

        result.addItem(4502);

        result.addItem(4503);

        result.addItem(4504);

        result.addItem(4505);

        result.addItem(4506);

        result.addItem(4507);

        result.addItem(4508);

        result.addItem(4509);

        result.addItem(4510);

        result.addItem(4511);

        result.addItem(4512);

        result.addItem(4513);

        result.addItem(4514);

        result.addItem(4515);

        result.addItem(4516);

        result.addItem(4517);

        result.addItem(4518);

        result.addItem(4519);

        result.addItem(4520);

        result.addItem(4521);

        result.addItem(4522);

        result.addItem(4523);

        result.addItem(4524);

        result.addItem(4525);

        result.addItem(4526);

        result.addItem(4527);

        result.addItem(4528);

        result.addItem(4529);

        result.addItem(4530);

        result.addItem(4531);

        result.addItem(4532);

        result.addItem(4533);

        result.addItem(4534);

        result.addItem(4535);

        result.addItem(4536);

        result.addItem(4537);

        result.addItem(4538);

        result.addItem(4539);

        result.addItem(4540);

        result.addItem(4541);

        result.addItem(4542);

        result.addItem(4543);

        result.addItem(4544);

        result.addItem(4545);

        result.addItem(4546);

        result.addItem(4547);

        result.addItem(4548);

        result.addItem(4549);

        result.addItem(4550);

        result.addItem(4551);

        result.addItem(4552);

        result.addItem(4553);

        result.addItem(4554);

        result.addItem(4555);

        result.addItem(4556);

        result.addItem(4557);

        result.addItem(4558);

        result.addItem(4559);

        result.addItem(4560);

        result.addItem(4561);

        result.addItem(4562);

        result.addItem(4563);

        result.addItem(4564);

        result.addItem(4565);

        result.addItem(4566);

        result.addItem(4567);

        result.addItem(4568);

        result.addItem(4569);

        result.addItem(4570);

        result.addItem(4571);

        result.addItem(4572);

        result.addItem(4573);

        result.addItem(4574);

        result.addItem(4575);

        result.addItem(4576);

        result.addItem(4577);

        result.addItem(4578);

        result.addItem(4579);

        result.addItem(4580);

        result.addItem(4581);

        result.addItem(4582);

        result.addItem(4583);

        result.addItem(4584);

        result.addItem(4585);

        result.addItem(4586);

        result.addItem(4587);

        result.addItem(4588);

        result.addItem(4589);

        result.addItem(4590);

        result.addItem(4591);

        result.addItem(4592);

        result.addItem(4593);

        result.addItem(4594);

        result.addItem(4595);

        result.addItem(4596);

        result.addItem(4597);

        result.addItem(4598);

        result.addItem(4599);

        result.addItem(4600);

        result.addItem(4601);

        result.addItem(4602);

        result.addItem(4603);

        result.addItem(4604);

        result.addItem(4605);

        result.addItem(4606);

        result.addItem(4607);

        result.addItem(4608);

        result.addItem(4609);

        result.addItem(4610);

        result.addItem(4611);

        result.addItem(4612);

        result.addItem(4613);

        result.addItem(4614);

        result.addItem(4615);

        result.addItem(4616);

        result.addItem(4617);

        result.addItem(4618);

        result.addItem(4619);

        result.addItem(4620);

        result.addItem(4621);

        result.addItem(4622);

        result.addItem(4623);

        result.addItem(4624);

        result.addItem(4625);

        result.addItem(4626);

        result.addItem(4627);

        result.addItem(4628);

        result.addItem(4629);

        result.addItem(4630);

        result.addItem(4631);

        result.addItem(4632);

        result.addItem(4633);

        result.addItem(4634);

        result.addItem(4635);

        result.addItem(4636);

        result.addItem(4637);

        result.addItem(4638);

        result.addItem(4639);

        result.addItem(4640);

        result.addItem(4641);

        result.addItem(4642);

        result.addItem(4643);

        result.addItem(4644);

        result.addItem(4645);

        result.addItem(4646);

        result.addItem(4647);

        result.addItem(4648);

        result.addItem(4649);

        result.addItem(4650);

        result.addItem(4651);

        result.addItem(4652);

        result.addItem(4653);

        result.addItem(4654);

        result.addItem(4655);

        result.addItem(4656);

        result.addItem(4657);

        result.addItem(4658);

        result.addItem(4659);

        result.addItem(4660);

        result.addItem(4661);

        result.addItem(4662);

        result.addItem(4663);

        result.addItem(4664);

        result.addItem(4665);

        result.addItem(4666);

        result.addItem(4667);

        result.addItem(4668);

        result.addItem(4669);

        result.addItem(4670);

        result.addItem(4671);

        result.addItem(4672);

        result.addItem(4673);

        result.addItem(4674);

        result.addItem(4675);

        result.addItem(4676);

        result.addItem(4677);

        result.addItem(4678);

        result.addItem(4679);

        result.addItem(4680);

        result.addItem(4681);

        result.addItem(4682);

        result.addItem(4683);

        result.addItem(4684);

        result.addItem(4685);

        result.addItem(4686);

        result.addItem(4687);

        result.addItem(4688);

        result.addItem(4689);

        result.addItem(4690);

        result.addItem(4691);

        result.addItem(4692);

        result.addItem(4693);

        result.addItem(4694);

        result.addItem(4695);

        result.addItem(4696);

        result.addItem(4697);

        result.addItem(4698);

        result.addItem(4699);

        result.addItem(4700);

        result.addItem(4701);

        result.addItem(4702);

        result.addItem(4703);

        result.addItem(4704);

        result.addItem(4705);

        result.addItem(4706);

        result.addItem(4707);

        result.addItem(4708);

        result.addItem(4709);

        result.addItem(4710);

        result.addItem(4711);

        result.addItem(4712);

        result.addItem(4713);

        result.addItem(4714);

        result.addItem(4715);

        result.addItem(4716);

        result.addItem(4717);

        result.addItem(4718);

        result.addItem(4719);

        result.addItem(4720);

        result.addItem(4721);

        result.addItem(4722);

        result.addItem(4723);

        result.addItem(4724);

        result.addItem(4725);

        result.addItem(4726);

        result.addItem(4727);

        result.addItem(4728);

        result.addItem(4729);

        result.addItem(4730);

        result.addItem(4731);

        result.addItem(4732);

        result.addItem(4733);

        result.addItem(4734);

        result.addItem(4735);

        result.addItem(4736);

        result.addItem(4737);

        result.addItem(4738);

        result.addItem(4739);

        result.addItem(4740);

        result.addItem(4741);

        result.addItem(4742);

        result.addItem(4743);

        result.addItem(4744);

        result.addItem(4745);

        result.addItem(4746);

        result.addItem(4747);

        result.addItem(4748);

        result.addItem(4749);

        result.addItem(4750);

        result.addItem(4751);

        result.addItem(4752);

        result.addItem(4753);

        result.addItem(4754);

        result.addItem(4755);

        result.addItem(4756);

        result.addItem(4757);

        result.addItem(4758);

        result.addItem(4759);

        result.addItem(4760);

        result.addItem(4761);

        result.addItem(4762);

        result.addItem(4763);

        result.addItem(4764);

        result.addItem(4765);

        result.addItem(4766);

        result.addItem(4767);

        result.addItem(4768);

        result.addItem(4769);

        result.addItem(4770);

        result.addItem(4771);

        result.addItem(4772);

        result.addItem(4773);

        result.addItem(4774);

        result.addItem(4775);

        result.addItem(4776);

        result.addItem(4777);

        result.addItem(4778);

        result.addItem(4779);

        result.addItem(4780);

        result.addItem(4781);

        result.addItem(4782);

        result.addItem(4783);

        result.addItem(4784);

        result.addItem(4785);

        result.addItem(4786);

        result.addItem(4787);

        result.addItem(4788);

        result.addItem(4789);

        result.addItem(4790);

        result.addItem(4791);

        result.addItem(4792);

        result.addItem(4793);

        result.addItem(4794);

        result.addItem(4795);

        result.addItem(4796);

        result.addItem(4797);

        result.addItem(4798);

        result.addItem(4799);

        result.addItem(4800);

        result.addItem(4801);

        result.addItem(4802);

        result.addItem(4803);

        result.addItem(4804);

        result.addItem(4805);

        result.addItem(4806);

        result.addItem(4807);

        result.addItem(4808);

        result.addItem(4809);

        result.addItem(4810);

        result.addItem(4811);

        result.addItem(4812);

        result.addItem(4813);

        result.addItem(4814);

        result.addItem(4815);

        result.addItem(4816);

        result.addItem(4817);

        result.addItem(4818);

        result.addItem(4819);

        result.addItem(4820);

        result.addItem(4821);

        result.addItem(4822);

        result.addItem(4823);

        result.addItem(4824);

        result.addItem(4825);

        result.addItem(4826);

        result.addItem(4827);

        result.addItem(4828);

        result.addItem(4829);

        result.addItem(4830);

        result.addItem(4831);

        result.addItem(4832);

        result.addItem(4833);

        result.addItem(4834);

        result.addItem(4835);

        result.addItem(4836);

        result.addItem(4837);

        result.addItem(4838);

        result.addItem(4839);

        result.addItem(4840);

        result.addItem(4841);

        result.addItem(4842);

        result.addItem(4843);

        result.addItem(4844);

        result.addItem(4845);

        result.addItem(4846);

        result.addItem(4847);

        result.addItem(4848);

        result.addItem(4849);

        result.addItem(4850);

        result.addItem(4851);

        result.addItem(4852);

        result.addItem(4853);

        result.addItem(4854);

        result.addItem(4855);

        result.addItem(4856);

        result.addItem(4857);

        result.addItem(4858);

        result.addItem(4859);

        result.addItem(4860);

        result.addItem(4861);

        result.addItem(4862);

        result.addItem(4863);

        result.addItem(4864);

        result.addItem(4865);

        result.addItem(4866);

        result.addItem(4867);

        result.addItem(4868);

        result.addItem(4869);

        result.addItem(4870);

        result.addItem(4871);

        result.addItem(4872);

        result.addItem(4873);

        result.addItem(4874);

        result.addItem(4875);

        result.addItem(4876);

        result.addItem(4877);

        result.addItem(4878);

        result.addItem(4879);

        result.addItem(4880);

        result.addItem(4881);

        result.addItem(4882);

        result.addItem(4883);

        result.addItem(4884);

        result.addItem(4885);

        result.addItem(4886);

        result.addItem(4887);

        result.addItem(4888);

        result.addItem(4889);

        result.addItem(4890);

        result.addItem(4891);

        result.addItem(4892);

        result.addItem(4893);

        result.addItem(4894);

        result.addItem(4895);

        result.addItem(4896);

        result.addItem(4897);

        result.addItem(4898);

        result.addItem(4899);

        result.addItem(4900);

        result.addItem(4901);

        result.addItem(4902);

        result.addItem(4903);

        result.addItem(4904);

        result.addItem(4905);

        result.addItem(4906);

        result.addItem(4907);

        result.addItem(4908);

        result.addItem(4909);

        result.addItem(4910);

        result.addItem(4911);

        result.addItem(4912);

        result.addItem(4913);

        result.addItem(4914);

        result.addItem(4915);

        result.addItem(4916);

        result.addItem(4917);

        result.addItem(4918);

        result.addItem(4919);

        result.addItem(4920);

        result.addItem(4921);

        result.addItem(4922);

        result.addItem(4923);

        result.addItem(4924);

        result.addItem(4925);

        result.addItem(4926);

        result.addItem(4927);

        result.addItem(4928);

        result.addItem(4929);

        result.addItem(4930);

        result.addItem(4931);

        result.addItem(4932);

        result.addItem(4933);

        result.addItem(4934);

        result.addItem(4935);

        result.addItem(4936);

        result.addItem(4937);

        result.addItem(4938);

        result.addItem(4939);

        result.addItem(4940);

        result.addItem(4941);

        result.addItem(4942);

        result.addItem(4943);

        result.addItem(4944);

        result.addItem(4945);

        result.addItem(4946);

        result.addItem(4947);

        result.addItem(4948);

        result.addItem(4949);

        result.addItem(4950);

        result.addItem(4951);

        result.addItem(4952);

        result.addItem(4953);

        result.addItem(4954);

        result.addItem(4955);

        result.addItem(4956);

        result.addItem(4957);

        result.addItem(4958);

        result.addItem(4959);

        result.addItem(4960);

        result.addItem(4961);

        result.addItem(4962);

        result.addItem(4963);

        result.addItem(4964);

        result.addItem(4965);

        result.addItem(4966);

        result.addItem(4967);

        result.addItem(4968);

        result.addItem(4969);

        result.addItem(4970);

        result.addItem(4971);

        result.addItem(4972);

        result.addItem(4973);

        result.addItem(4974);

        result.addItem(4975);

        result.addItem(4976);

        result.addItem(4977);

        result.addItem(4978);

        result.addItem(4979);

        result.addItem(4980);

        result.addItem(4981);

        result.addItem(4982);

        result.addItem(4983);

        result.addItem(4984);

        result.addItem(4985);

        result.addItem(4986);

        result.addItem(4987);

        result.addItem(4988);

        result.addItem(4989);

        result.addItem(4990);

        result.addItem(4991);

        result.addItem(4992);

        result.addItem(4993);

        result.addItem(4994);

        result.addItem(4995);

        result.addItem(4996);

        result.addItem(4997);

        result.addItem(4998);

        result.addItem(4999);

        // Checkpoint: 5000 is at index 5000 - 1066 = 3934. Each entry is autoboxed to an Integer.
        // All of them are above 127, the top of the range that Integer.valueOf must cache, so
        // compare them with equals rather than ==.
        result.addItem(5000);

        result.addItem(5001);

        result.addItem(5002);

        result.addItem(5003);

        result.addItem(5004);

        result.addItem(5005);

        result.addItem(5006);

        result.addItem(5007);

        result.addItem(5008);

        result.addItem(5009);

        result.addItem(5010);

        result.addItem(5011);

        result.addItem(5012);

        result.addItem(5013);

        result.addItem(5014);

        result.addItem(5015);

        result.addItem(5016);

        result.addItem(5017);

        result.addItem(5018);

        result.addItem(5019);

        result.addItem(5020);

        result.addItem(5021);

        result.addItem(5022);

        result.addItem(5023);

        result.addItem(5024);

        result.addItem(5025);

        result.addItem(5026);

        result.addItem(5027);

        result.addItem(5028);

        result.addItem(5029);

        result.addItem(5030);

        result.addItem(5031);

        result.addItem(5032);

        result.addItem(5033);

        result.addItem(5034);

        result.addItem(5035);

        result.addItem(5036);

        result.addItem(5037);

        result.addItem(5038);

        result.addItem(5039);

        result.addItem(5040);

        result.addItem(5041);

        result.addItem(5042);

        result.addItem(5043);

        result.addItem(5044);

        result.addItem(5045);

        result.addItem(5046);

        result.addItem(5047);

        result.addItem(5048);

        result.addItem(5049);

        result.addItem(5050);

        result.addItem(5051);

        result.addItem(5052);

        result.addItem(5053);

        result.addItem(5054);

        result.addItem(5055);

        result.addItem(5056);

        result.addItem(5057);

        result.addItem(5058);

        result.addItem(5059);

        result.addItem(5060);

        result.addItem(5061);

        result.addItem(5062);

        result.addItem(5063);

        result.addItem(5064);

        result.addItem(5065);

        result.addItem(5066);

        result.addItem(5067);

        result.addItem(5068);

        result.addItem(5069);

        result.addItem(5070);

        result.addItem(5071);

        result.addItem(5072);

        result.addItem(5073);

        result.addItem(5074);

        result.addItem(5075);

        result.addItem(5076);

        result.addItem(5077);

        result.addItem(5078);

        result.addItem(5079);

        result.addItem(5080);

        result.addItem(5081);

        result.addItem(5082);

        result.addItem(5083);

        result.addItem(5084);

        result.addItem(5085);

        result.addItem(5086);

        result.addItem(5087);

        result.addItem(5088);

        result.addItem(5089);

        result.addItem(5090);

        result.addItem(5091);

        result.addItem(5092);

        result.addItem(5093);

        result.addItem(5094);

        result.addItem(5095);

        result.addItem(5096);

        result.addItem(5097);

        result.addItem(5098);

        result.addItem(5099);

        result.addItem(5100);

        result.addItem(5101);

        result.addItem(5102);

        result.addItem(5103);

        result.addItem(5104);

        result.addItem(5105);

        result.addItem(5106);

        result.addItem(5107);

        result.addItem(5108);

        result.addItem(5109);

        result.addItem(5110);

        result.addItem(5111);

        result.addItem(5112);

        result.addItem(5113);

        result.addItem(5114);

        result.addItem(5115);

        result.addItem(5116);

        result.addItem(5117);

        result.addItem(5118);

        result.addItem(5119);

        result.addItem(5120);

        result.addItem(5121);

        result.addItem(5122);

        result.addItem(5123);

        result.addItem(5124);

        result.addItem(5125);

        result.addItem(5126);

        result.addItem(5127);

        result.addItem(5128);

        result.addItem(5129);

        result.addItem(5130);

        result.addItem(5131);

        result.addItem(5132);

        result.addItem(5133);

        result.addItem(5134);

        result.addItem(5135);

        result.addItem(5136);

        result.addItem(5137);

        result.addItem(5138);

        result.addItem(5139);

        result.addItem(5140);

        result.addItem(5141);

        result.addItem(5142);

        result.addItem(5143);

        result.addItem(5144);

        result.addItem(5145);

        result.addItem(5146);

        result.addItem(5147);

        result.addItem(5148);

        result.addItem(5149);

        result.addItem(5150);

        result.addItem(5151);

        result.addItem(5152);

        result.addItem(5153);

        result.addItem(5154);

        result.addItem(5155);

        result.addItem(5156);

        result.addItem(5157);

        result.addItem(5158);

        result.addItem(5159);

        result.addItem(5160);

        result.addItem(5161);

        result.addItem(5162);

        result.addItem(5163);

        result.addItem(5164);

        result.addItem(5165);

        result.addItem(5166);

        result.addItem(5167);

        result.addItem(5168);

        result.addItem(5169);

        result.addItem(5170);

        result.addItem(5171);

        result.addItem(5172);

        result.addItem(5173);

        result.addItem(5174);

        result.addItem(5175);

        result.addItem(5176);

        result.addItem(5177);

        result.addItem(5178);

        result.addItem(5179);

        result.addItem(5180);

        result.addItem(5181);

        result.addItem(5182);

        result.addItem(5183);

        result.addItem(5184);

        result.addItem(5185);

        result.addItem(5186);

        result.addItem(5187);

        result.addItem(5188);

        result.addItem(5189);

        result.addItem(5190);

        result.addItem(5191);

        result.addItem(5192);

        result.addItem(5193);

        result.addItem(5194);

        result.addItem(5195);

        result.addItem(5196);

        result.addItem(5197);

        result.addItem(5198);

        result.addItem(5199);

        result.addItem(5200);

        // Last entry, at index 5201 - 1066 = 4135, so the list holds 4136 items. Every line added
        // here grows the bytecode of this single method, and the JVM limits one method to 65535
        // bytes.
        result.addItem(5201);

        // Callers can take the first and last elements as the bounds and depend on ascending
        // order, for example for a sorted search.
        return result;
    }

}
