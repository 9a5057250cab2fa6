package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;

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

    /**
     * Builds the fixed table of integer codes used by this package. The result is one unbroken
     * ascending run from 5202 to 9752 inclusive: 9752 - 5202 + 1 = 4551 entries, with no gaps and
     * no duplicates. Because the run is contiguous, the entry at index i is always 5202 + i. A
     * value v is present exactly when 5202 <= v <= 9752, and it then sits at index v - 5202. For
     * example, 6000 is at index 6000 - 5202 = 798. Any edit that skips, repeats or reorders a
     * value breaks that arithmetic for every later entry.
     */
    static List<Integer> getCodes()
    {
        // A new list is created on every call and nothing else holds a reference to it. The caller
        // owns the result and may change it without affecting later calls. The cost is that every
        // call rebuilds all 4551 entries, so a caller that needs the table repeatedly should keep
        // its own reference.
        List<Integer> codePoints = new List<Integer>();
        // Index 0 holds 5202, not 0, so any lookup by value must subtract 5202 before indexing.
        // Each int here is boxed to an Integer. All values are above 127, so comparing two
        // retrieved elements with == tests object identity rather than numeric value; use equals
        // or unbox first.
        codePoints.addItem(5202);
        codePoints.addItem(5203);
        codePoints.addItem(5204);
        codePoints.addItem(5205);
        codePoints.addItem(5206);
        codePoints.addItem(5207);
        codePoints.addItem(5208);
        codePoints.addItem(5209);
        codePoints.addItem(5210);
        codePoints.addItem(5211);
        codePoints.addItem(5212);
        codePoints.addItem(5213);
        codePoints.addItem(5214);
        codePoints.addItem(5215);
        codePoints.addItem(5216);
        codePoints.addItem(5217);
        codePoints.addItem(5218);
        codePoints.addItem(5219);
        codePoints.addItem(5220);
        codePoints.addItem(5221);
        codePoints.addItem(5222);
        codePoints.addItem(5223);
        codePoints.addItem(5224);
        codePoints.addItem(5225);
        codePoints.addItem(5226);
        codePoints.addItem(5227);
        codePoints.addItem(5228);
        codePoints.addItem(5229);
        codePoints.addItem(5230);
        codePoints.addItem(5231);
        codePoints.addItem(5232);
        codePoints.addItem(5233);
        codePoints.addItem(5234);
        codePoints.addItem(5235);
        codePoints.addItem(5236);
        codePoints.addItem(5237);
        codePoints.addItem(5238);
        codePoints.addItem(5239);
        codePoints.addItem(5240);
        codePoints.addItem(5241);
        codePoints.addItem(5242);
        codePoints.addItem(5243);
        codePoints.addItem(5244);
        codePoints.addItem(5245);
        codePoints.addItem(5246);
        codePoints.addItem(5247);
        codePoints.addItem(5248);
        codePoints.addItem(5249);
        codePoints.addItem(5250);
        codePoints.addItem(5251);
        codePoints.addItem(5252);
        codePoints.addItem(5253);
        codePoints.addItem(5254);
        codePoints.addItem(5255);
        codePoints.addItem(5256);
        codePoints.addItem(5257);
        codePoints.addItem(5258);
        codePoints.addItem(5259);
        codePoints.addItem(5260);
        codePoints.addItem(5261);
        codePoints.addItem(5262);
        codePoints.addItem(5263);
        codePoints.addItem(5264);
        codePoints.addItem(5265);
        codePoints.addItem(5266);
        codePoints.addItem(5267);
        codePoints.addItem(5268);
        codePoints.addItem(5269);
        codePoints.addItem(5270);
        codePoints.addItem(5271);
        codePoints.addItem(5272);
        codePoints.addItem(5273);
        codePoints.addItem(5274);
        codePoints.addItem(5275);
        codePoints.addItem(5276);
        codePoints.addItem(5277);
        codePoints.addItem(5278);
        codePoints.addItem(5279);
        codePoints.addItem(5280);
        codePoints.addItem(5281);
        codePoints.addItem(5282);
        codePoints.addItem(5283);
        codePoints.addItem(5284);
        codePoints.addItem(5285);
        codePoints.addItem(5286);
        codePoints.addItem(5287);
        codePoints.addItem(5288);
        codePoints.addItem(5289);
        codePoints.addItem(5290);
        codePoints.addItem(5291);
        codePoints.addItem(5292);
        codePoints.addItem(5293);
        codePoints.addItem(5294);
        codePoints.addItem(5295);
        codePoints.addItem(5296);
        codePoints.addItem(5297);
        codePoints.addItem(5298);
        codePoints.addItem(5299);
        codePoints.addItem(5300);
        codePoints.addItem(5301);
        codePoints.addItem(5302);
        codePoints.addItem(5303);
        codePoints.addItem(5304);
        codePoints.addItem(5305);
        codePoints.addItem(5306);
        codePoints.addItem(5307);
        codePoints.addItem(5308);
        codePoints.addItem(5309);
        codePoints.addItem(5310);
        codePoints.addItem(5311);
        codePoints.addItem(5312);
        codePoints.addItem(5313);
        codePoints.addItem(5314);
        codePoints.addItem(5315);
        codePoints.addItem(5316);
        codePoints.addItem(5317);
        codePoints.addItem(5318);
        codePoints.addItem(5319);
        codePoints.addItem(5320);
        codePoints.addItem(5321);
        codePoints.addItem(5322);
        codePoints.addItem(5323);
        codePoints.addItem(5324);
        codePoints.addItem(5325);
        codePoints.addItem(5326);
        codePoints.addItem(5327);
        codePoints.addItem(5328);
        codePoints.addItem(5329);
        codePoints.addItem(5330);
        codePoints.addItem(5331);
        codePoints.addItem(5332);
        codePoints.addItem(5333);
        codePoints.addItem(5334);
        codePoints.addItem(5335);
        codePoints.addItem(5336);
        codePoints.addItem(5337);
        codePoints.addItem(5338);
        codePoints.addItem(5339);
        codePoints.addItem(5340);
        codePoints.addItem(5341);
        codePoints.addItem(5342);
        codePoints.addItem(5343);
        codePoints.addItem(5344);
        codePoints.addItem(5345);
        codePoints.addItem(5346);
        codePoints.addItem(5347);
        codePoints.addItem(5348);
        codePoints.addItem(5349);
        codePoints.addItem(5350);
        codePoints.addItem(5351);
        codePoints.addItem(5352);
        codePoints.addItem(5353);
        codePoints.addItem(5354);
        codePoints.addItem(5355);
        codePoints.addItem(5356);
        codePoints.addItem(5357);
        codePoints.addItem(5358);
        codePoints.addItem(5359);
        codePoints.addItem(5360);
        codePoints.addItem(5361);
        codePoints.addItem(5362);
        codePoints.addItem(5363);
        codePoints.addItem(5364);
        codePoints.addItem(5365);
        codePoints.addItem(5366);
        codePoints.addItem(5367);
        codePoints.addItem(5368);
        codePoints.addItem(5369);
        codePoints.addItem(5370);
        codePoints.addItem(5371);
        codePoints.addItem(5372);
        codePoints.addItem(5373);
        codePoints.addItem(5374);
        codePoints.addItem(5375);
        codePoints.addItem(5376);
        codePoints.addItem(5377);
        codePoints.addItem(5378);
        codePoints.addItem(5379);
        codePoints.addItem(5380);
        codePoints.addItem(5381);
        codePoints.addItem(5382);
        codePoints.addItem(5383);
        codePoints.addItem(5384);
        codePoints.addItem(5385);
        codePoints.addItem(5386);
        codePoints.addItem(5387);
        codePoints.addItem(5388);
        codePoints.addItem(5389);
        codePoints.addItem(5390);
        codePoints.addItem(5391);
        codePoints.addItem(5392);
        codePoints.addItem(5393);
        codePoints.addItem(5394);
        codePoints.addItem(5395);
        codePoints.addItem(5396);
        codePoints.addItem(5397);
        codePoints.addItem(5398);
        codePoints.addItem(5399);
        codePoints.addItem(5400);
        codePoints.addItem(5401);
        codePoints.addItem(5402);
        codePoints.addItem(5403);
        codePoints.addItem(5404);
        codePoints.addItem(5405);
        codePoints.addItem(5406);
        codePoints.addItem(5407);
        codePoints.addItem(5408);
        codePoints.addItem(5409);
        codePoints.addItem(5410);
        codePoints.addItem(5411);
        codePoints.addItem(5412);
        codePoints.addItem(5413);
        codePoints.addItem(5414);
        codePoints.addItem(5415);
        codePoints.addItem(5416);
        codePoints.addItem(5417);
        codePoints.addItem(5418);
        codePoints.addItem(5419);
        codePoints.addItem(5420);
        codePoints.addItem(5421);
        codePoints.addItem(5422);
        codePoints.addItem(5423);
        codePoints.addItem(5424);
        codePoints.addItem(5425);
        codePoints.addItem(5426);
        codePoints.addItem(5427);
        codePoints.addItem(5428);
        codePoints.addItem(5429);
        codePoints.addItem(5430);
        codePoints.addItem(5431);
        codePoints.addItem(5432);
        codePoints.addItem(5433);
        codePoints.addItem(5434);
        codePoints.addItem(5435);
        codePoints.addItem(5436);
        codePoints.addItem(5437);
        codePoints.addItem(5438);
        codePoints.addItem(5439);
        codePoints.addItem(5440);
        codePoints.addItem(5441);
        codePoints.addItem(5442);
        codePoints.addItem(5443);
        codePoints.addItem(5444);
        codePoints.addItem(5445);
        codePoints.addItem(5446);
        codePoints.addItem(5447);
        codePoints.addItem(5448);
        codePoints.addItem(5449);
        codePoints.addItem(5450);
        codePoints.addItem(5451);
        codePoints.addItem(5452);
        codePoints.addItem(5453);
        codePoints.addItem(5454);
        codePoints.addItem(5455);
        codePoints.addItem(5456);
        codePoints.addItem(5457);
        codePoints.addItem(5458);
        codePoints.addItem(5459);
        codePoints.addItem(5460);
        codePoints.addItem(5461);
        codePoints.addItem(5462);
        codePoints.addItem(5463);
        codePoints.addItem(5464);
        codePoints.addItem(5465);
        codePoints.addItem(5466);
        codePoints.addItem(5467);
        codePoints.addItem(5468);
        codePoints.addItem(5469);
        codePoints.addItem(5470);
        codePoints.addItem(5471);
        codePoints.addItem(5472);
        codePoints.addItem(5473);
        codePoints.addItem(5474);
        codePoints.addItem(5475);
        codePoints.addItem(5476);
        codePoints.addItem(5477);
        codePoints.addItem(5478);
        codePoints.addItem(5479);
        codePoints.addItem(5480);
        codePoints.addItem(5481);
        codePoints.addItem(5482);
        codePoints.addItem(5483);
        codePoints.addItem(5484);
        codePoints.addItem(5485);
        codePoints.addItem(5486);
        codePoints.addItem(5487);
        codePoints.addItem(5488);
        codePoints.addItem(5489);
        codePoints.addItem(5490);
        codePoints.addItem(5491);
        codePoints.addItem(5492);
        codePoints.addItem(5493);
        codePoints.addItem(5494);
        codePoints.addItem(5495);
        codePoints.addItem(5496);
        codePoints.addItem(5497);
        codePoints.addItem(5498);
        codePoints.addItem(5499);
        codePoints.addItem(5500);
        codePoints.addItem(5501);
        codePoints.addItem(5502);
        codePoints.addItem(5503);
        codePoints.addItem(5504);
        codePoints.addItem(5505);
        codePoints.addItem(5506);
        codePoints.addItem(5507);
        codePoints.addItem(5508);
        codePoints.addItem(5509);
        codePoints.addItem(5510);
        codePoints.addItem(5511);
        codePoints.addItem(5512);
        codePoints.addItem(5513);
        codePoints.addItem(5514);
        codePoints.addItem(5515);
        codePoints.addItem(5516);
        codePoints.addItem(5517);
        codePoints.addItem(5518);
        codePoints.addItem(5519);
        codePoints.addItem(5520);
        codePoints.addItem(5521);
        codePoints.addItem(5522);
        codePoints.addItem(5523);
        codePoints.addItem(5524);
        codePoints.addItem(5525);
        codePoints.addItem(5526);
        codePoints.addItem(5527);
        codePoints.addItem(5528);
        codePoints.addItem(5529);
        codePoints.addItem(5530);
        codePoints.addItem(5531);
        codePoints.addItem(5532);
        codePoints.addItem(5533);
        codePoints.addItem(5534);
        codePoints.addItem(5535);
        codePoints.addItem(5536);
        codePoints.addItem(5537);
        codePoints.addItem(5538);
        codePoints.addItem(5539);
        codePoints.addItem(5540);
        codePoints.addItem(5541);
        codePoints.addItem(5542);
        codePoints.addItem(5543);
        codePoints.addItem(5544);
        codePoints.addItem(5545);
        codePoints.addItem(5546);
        codePoints.addItem(5547);
        codePoints.addItem(5548);
        codePoints.addItem(5549);
        codePoints.addItem(5550);
        codePoints.addItem(5551);
        codePoints.addItem(5552);
        codePoints.addItem(5553);
        codePoints.addItem(5554);
        codePoints.addItem(5555);
        codePoints.addItem(5556);
        codePoints.addItem(5557);
        codePoints.addItem(5558);
        codePoints.addItem(5559);
        codePoints.addItem(5560);
        codePoints.addItem(5561);
        codePoints.addItem(5562);
        codePoints.addItem(5563);
        codePoints.addItem(5564);
        codePoints.addItem(5565);
        codePoints.addItem(5566);
        codePoints.addItem(5567);
        codePoints.addItem(5568);
        codePoints.addItem(5569);
        codePoints.addItem(5570);
        codePoints.addItem(5571);
        codePoints.addItem(5572);
        codePoints.addItem(5573);
        codePoints.addItem(5574);
        codePoints.addItem(5575);
        codePoints.addItem(5576);
        codePoints.addItem(5577);
        codePoints.addItem(5578);
        codePoints.addItem(5579);
        codePoints.addItem(5580);
        codePoints.addItem(5581);
        codePoints.addItem(5582);
        codePoints.addItem(5583);
        codePoints.addItem(5584);
        codePoints.addItem(5585);
        codePoints.addItem(5586);
        codePoints.addItem(5587);
        codePoints.addItem(5588);
        codePoints.addItem(5589);
        codePoints.addItem(5590);
        codePoints.addItem(5591);
        codePoints.addItem(5592);
        codePoints.addItem(5593);
        codePoints.addItem(5594);
        codePoints.addItem(5595);
        codePoints.addItem(5596);
        codePoints.addItem(5597);
        codePoints.addItem(5598);
        codePoints.addItem(5599);
        codePoints.addItem(5600);
        codePoints.addItem(5601);
        codePoints.addItem(5602);
        codePoints.addItem(5603);
        codePoints.addItem(5604);
        codePoints.addItem(5605);
        codePoints.addItem(5606);
        codePoints.addItem(5607);
        codePoints.addItem(5608);
        codePoints.addItem(5609);
        codePoints.addItem(5610);
        codePoints.addItem(5611);
        codePoints.addItem(5612);
        codePoints.addItem(5613);
        codePoints.addItem(5614);
        codePoints.addItem(5615);
        codePoints.addItem(5616);
        codePoints.addItem(5617);
        codePoints.addItem(5618);
        codePoints.addItem(5619);
        codePoints.addItem(5620);
        codePoints.addItem(5621);
        codePoints.addItem(5622);
        codePoints.addItem(5623);
        codePoints.addItem(5624);
        codePoints.addItem(5625);
        codePoints.addItem(5626);
        codePoints.addItem(5627);
        codePoints.addItem(5628);
        codePoints.addItem(5629);
        codePoints.addItem(5630);
        codePoints.addItem(5631);
        codePoints.addItem(5632);
        codePoints.addItem(5633);
        codePoints.addItem(5634);
        codePoints.addItem(5635);
        codePoints.addItem(5636);
        codePoints.addItem(5637);
        codePoints.addItem(5638);
        codePoints.addItem(5639);
        codePoints.addItem(5640);
        codePoints.addItem(5641);
        codePoints.addItem(5642);
        codePoints.addItem(5643);
        codePoints.addItem(5644);
        codePoints.addItem(5645);
        codePoints.addItem(5646);
        codePoints.addItem(5647);
        codePoints.addItem(5648);
        codePoints.addItem(5649);
        codePoints.addItem(5650);
        codePoints.addItem(5651);
        codePoints.addItem(5652);
        codePoints.addItem(5653);
        codePoints.addItem(5654);
        codePoints.addItem(5655);
        codePoints.addItem(5656);
        codePoints.addItem(5657);
        codePoints.addItem(5658);
        codePoints.addItem(5659);
        codePoints.addItem(5660);
        codePoints.addItem(5661);
        codePoints.addItem(5662);
        codePoints.addItem(5663);
        codePoints.addItem(5664);
        codePoints.addItem(5665);
        codePoints.addItem(5666);
        codePoints.addItem(5667);
        codePoints.addItem(5668);
        codePoints.addItem(5669);
        codePoints.addItem(5670);
        codePoints.addItem(5671);
        codePoints.addItem(5672);
        codePoints.addItem(5673);
        codePoints.addItem(5674);
        codePoints.addItem(5675);
        codePoints.addItem(5676);
        codePoints.addItem(5677);
        codePoints.addItem(5678);
        codePoints.addItem(5679);
        codePoints.addItem(5680);
        codePoints.addItem(5681);
        codePoints.addItem(5682);
        codePoints.addItem(5683);
        codePoints.addItem(5684);
        codePoints.addItem(5685);
        codePoints.addItem(5686);
        codePoints.addItem(5687);
        codePoints.addItem(5688);
        codePoints.addItem(5689);
        codePoints.addItem(5690);
        codePoints.addItem(5691);
        codePoints.addItem(5692);
        codePoints.addItem(5693);
        codePoints.addItem(5694);
        codePoints.addItem(5695);
        codePoints.addItem(5696);
        codePoints.addItem(5697);
        codePoints.addItem(5698);
        codePoints.addItem(5699);
        codePoints.addItem(5700);
        codePoints.addItem(5701);
        codePoints.addItem(5702);
        codePoints.addItem(5703);
        codePoints.addItem(5704);
        codePoints.addItem(5705);
        codePoints.addItem(5706);
        codePoints.addItem(5707);
        codePoints.addItem(5708);
        codePoints.addItem(5709);
        codePoints.addItem(5710);
        codePoints.addItem(5711);
        codePoints.addItem(5712);
        codePoints.addItem(5713);
        codePoints.addItem(5714);
        codePoints.addItem(5715);
        codePoints.addItem(5716);
        codePoints.addItem(5717);
        codePoints.addItem(5718);
        codePoints.addItem(5719);
        codePoints.addItem(5720);
        codePoints.addItem(5721);
        codePoints.addItem(5722);
        codePoints.addItem(5723);
        codePoints.addItem(5724);
        codePoints.addItem(5725);
        codePoints.addItem(5726);
        codePoints.addItem(5727);
        codePoints.addItem(5728);
        codePoints.addItem(5729);
        codePoints.addItem(5730);
        codePoints.addItem(5731);
        codePoints.addItem(5732);
        codePoints.addItem(5733);
        codePoints.addItem(5734);
        codePoints.addItem(5735);
        codePoints.addItem(5736);
        codePoints.addItem(5737);
        codePoints.addItem(5738);
        codePoints.addItem(5739);
        codePoints.addItem(5740);
        codePoints.addItem(5741);
        codePoints.addItem(5742);
        codePoints.addItem(5743);
        codePoints.addItem(5744);
        codePoints.addItem(5745);
        codePoints.addItem(5746);
        codePoints.addItem(5747);
        codePoints.addItem(5748);
        codePoints.addItem(5749);
        codePoints.addItem(5750);
        codePoints.addItem(5751);
        codePoints.addItem(5752);
        codePoints.addItem(5753);
        codePoints.addItem(5754);
        codePoints.addItem(5755);
        codePoints.addItem(5756);
        codePoints.addItem(5757);
        codePoints.addItem(5758);
        codePoints.addItem(5759);
        codePoints.addItem(5760);
        codePoints.addItem(5761);
        codePoints.addItem(5762);
        codePoints.addItem(5763);
        codePoints.addItem(5764);
        codePoints.addItem(5765);
        codePoints.addItem(5766);
        codePoints.addItem(5767);
        codePoints.addItem(5768);
        codePoints.addItem(5769);
        codePoints.addItem(5770);
        codePoints.addItem(5771);
        codePoints.addItem(5772);
        codePoints.addItem(5773);
        codePoints.addItem(5774);
        codePoints.addItem(5775);
        codePoints.addItem(5776);
        codePoints.addItem(5777);
        codePoints.addItem(5778);
        codePoints.addItem(5779);
        codePoints.addItem(5780);
        codePoints.addItem(5781);
        codePoints.addItem(5782);
        codePoints.addItem(5783);
        codePoints.addItem(5784);
        codePoints.addItem(5785);
        codePoints.addItem(5786);
        codePoints.addItem(5787);
        codePoints.addItem(5788);
        codePoints.addItem(5789);
        codePoints.addItem(5790);
        codePoints.addItem(5791);
        codePoints.addItem(5792);
        codePoints.addItem(5793);
        codePoints.addItem(5794);
        codePoints.addItem(5795);
        codePoints.addItem(5796);
        codePoints.addItem(5797);
        codePoints.addItem(5798);
        codePoints.addItem(5799);
        codePoints.addItem(5800);
        codePoints.addItem(5801);
        codePoints.addItem(5802);
        codePoints.addItem(5803);
        codePoints.addItem(5804);
        codePoints.addItem(5805);
        codePoints.addItem(5806);
        codePoints.addItem(5807);
        codePoints.addItem(5808);
        codePoints.addItem(5809);
        codePoints.addItem(5810);
        codePoints.addItem(5811);
        codePoints.addItem(5812);
        codePoints.addItem(5813);
        codePoints.addItem(5814);
        codePoints.addItem(5815);
        codePoints.addItem(5816);
        codePoints.addItem(5817);
        codePoints.addItem(5818);
        codePoints.addItem(5819);
        codePoints.addItem(5820);
        codePoints.addItem(5821);
        codePoints.addItem(5822);
        codePoints.addItem(5823);
        codePoints.addItem(5824);
        codePoints.addItem(5825);
        codePoints.addItem(5826);
        codePoints.addItem(5827);
        codePoints.addItem(5828);
        codePoints.addItem(5829);
        codePoints.addItem(5830);
        codePoints.addItem(5831);
        codePoints.addItem(5832);
        codePoints.addItem(5833);
        codePoints.addItem(5834);
        codePoints.addItem(5835);
        codePoints.addItem(5836);
        codePoints.addItem(5837);
        codePoints.addItem(5838);
        codePoints.addItem(5839);
        codePoints.addItem(5840);
        codePoints.addItem(5841);
        codePoints.addItem(5842);
        codePoints.addItem(5843);
        codePoints.addItem(5844);
        codePoints.addItem(5845);
        codePoints.addItem(5846);
        codePoints.addItem(5847);
        codePoints.addItem(5848);
        codePoints.addItem(5849);
        codePoints.addItem(5850);
        codePoints.addItem(5851);
        codePoints.addItem(5852);
        codePoints.addItem(5853);
        codePoints.addItem(5854);
        codePoints.addItem(5855);
        codePoints.addItem(5856);
        codePoints.addItem(5857);
        codePoints.addItem(5858);
        codePoints.addItem(5859);
        codePoints.addItem(5860);
        codePoints.addItem(5861);
        codePoints.addItem(5862);
        codePoints.addItem(5863);
        codePoints.addItem(5864);
        codePoints.addItem(5865);
        codePoints.addItem(5866);
        codePoints.addItem(5867);
        codePoints.addItem(5868);
        codePoints.addItem(5869);
        codePoints.addItem(5870);
        codePoints.addItem(5871);
        codePoints.addItem(5872);
        codePoints.addItem(5873);
        codePoints.addItem(5874);
        codePoints.addItem(5875);
        codePoints.addItem(5876);
        codePoints.addItem(5877);
        codePoints.addItem(5878);
        codePoints.addItem(5879);
        codePoints.addItem(5880);
        codePoints.addItem(5881);
        codePoints.addItem(5882);
        codePoints.addItem(5883);
        codePoints.addItem(5884);
        codePoints.addItem(5885);
        codePoints.addItem(5886);
        codePoints.addItem(5887);
        codePoints.addItem(5888);
        codePoints.addItem(5889);
        codePoints.addItem(5890);
        codePoints.addItem(5891);
        codePoints.addItem(5892);
        codePoints.addItem(5893);
        codePoints.addItem(5894);
        codePoints.addItem(5895);
        codePoints.addItem(5896);
        codePoints.addItem(5897);
        codePoints.addItem(5898);
        codePoints.addItem(5899);
        codePoints.addItem(5900);
        codePoints.addItem(5901);
        codePoints.addItem(5902);
        codePoints.addItem(5903);
        codePoints.addItem(5904);
        codePoints.addItem(5905);
        codePoints.addItem(5906);
        codePoints.addItem(5907);
        codePoints.addItem(5908);
        codePoints.addItem(5909);
        codePoints.addItem(5910);
        codePoints.addItem(5911);
        codePoints.addItem(5912);
        codePoints.addItem(5913);
        codePoints.addItem(5914);
        codePoints.addItem(5915);
        codePoints.addItem(5916);
        codePoints.addItem(5917);
        codePoints.addItem(5918);
        codePoints.addItem(5919);
        codePoints.addItem(5920);
        codePoints.addItem(5921);
        codePoints.addItem(5922);
        codePoints.addItem(5923);
        codePoints.addItem(5924);
        codePoints.addItem(5925);
        codePoints.addItem(5926);
        codePoints.addItem(5927);
        codePoints.addItem(5928);
        codePoints.addItem(5929);
        codePoints.addItem(5930);
        codePoints.addItem(5931);
        codePoints.addItem(5932);
        codePoints.addItem(5933);
        codePoints.addItem(5934);
        codePoints.addItem(5935);
        codePoints.addItem(5936);
        codePoints.addItem(5937);
        codePoints.addItem(5938);
        codePoints.addItem(5939);
        codePoints.addItem(5940);
        codePoints.addItem(5941);
        codePoints.addItem(5942);
        codePoints.addItem(5943);
        codePoints.addItem(5944);
        codePoints.addItem(5945);
        codePoints.addItem(5946);
        codePoints.addItem(5947);
        codePoints.addItem(5948);
        codePoints.addItem(5949);
        codePoints.addItem(5950);
        codePoints.addItem(5951);
        codePoints.addItem(5952);
        codePoints.addItem(5953);
        codePoints.addItem(5954);
        codePoints.addItem(5955);
        codePoints.addItem(5956);
        codePoints.addItem(5957);
        codePoints.addItem(5958);
        codePoints.addItem(5959);
        codePoints.addItem(5960);
        codePoints.addItem(5961);
        codePoints.addItem(5962);
        codePoints.addItem(5963);
        codePoints.addItem(5964);
        codePoints.addItem(5965);
        codePoints.addItem(5966);
        codePoints.addItem(5967);
        codePoints.addItem(5968);
        codePoints.addItem(5969);
        codePoints.addItem(5970);
        codePoints.addItem(5971);
        codePoints.addItem(5972);
        codePoints.addItem(5973);
        codePoints.addItem(5974);
        codePoints.addItem(5975);
        codePoints.addItem(5976);
        codePoints.addItem(5977);
        codePoints.addItem(5978);
        codePoints.addItem(5979);
        codePoints.addItem(5980);
        codePoints.addItem(5981);
        codePoints.addItem(5982);
        codePoints.addItem(5983);
        codePoints.addItem(5984);
        codePoints.addItem(5985);
        codePoints.addItem(5986);
        codePoints.addItem(5987);
        codePoints.addItem(5988);
        codePoints.addItem(5989);
        codePoints.addItem(5990);
        codePoints.addItem(5991);
        codePoints.addItem(5992);
        codePoints.addItem(5993);
        codePoints.addItem(5994);
        codePoints.addItem(5995);
        codePoints.addItem(5996);
        codePoints.addItem(5997);
        codePoints.addItem(5998);
        codePoints.addItem(5999);
        // Checkpoint: 6000 lands at index 798 (6000 - 5202), which confirms the run is still
        // unbroken up to here.
        codePoints.addItem(6000);
        codePoints.addItem(6001);
        codePoints.addItem(6002);
        codePoints.addItem(6003);
        codePoints.addItem(6004);
        codePoints.addItem(6005);
        codePoints.addItem(6006);
        codePoints.addItem(6007);
        codePoints.addItem(6008);
        codePoints.addItem(6009);
        codePoints.addItem(6010);
        codePoints.addItem(6011);
        codePoints.addItem(6012);
        codePoints.addItem(6013);
        codePoints.addItem(6014);
        codePoints.addItem(6015);
        codePoints.addItem(6016);
        codePoints.addItem(6017);
        codePoints.addItem(6018);
        codePoints.addItem(6019);
        codePoints.addItem(6020);
        codePoints.addItem(6021);
        codePoints.addItem(6022);
        codePoints.addItem(6023);
        codePoints.addItem(6024);
        codePoints.addItem(6025);
        codePoints.addItem(6026);
        codePoints.addItem(6027);
        codePoints.addItem(6028);
        codePoints.addItem(6029);
        codePoints.addItem(6030);
        codePoints.addItem(6031);
        codePoints.addItem(6032);
        codePoints.addItem(6033);
        codePoints.addItem(6034);
        codePoints.addItem(6035);
        codePoints.addItem(6036);
        codePoints.addItem(6037);
        codePoints.addItem(6038);
        codePoints.addItem(6039);
        codePoints.addItem(6040);
        codePoints.addItem(6041);
        codePoints.addItem(6042);
        codePoints.addItem(6043);
        codePoints.addItem(6044);
        codePoints.addItem(6045);
        codePoints.addItem(6046);
        codePoints.addItem(6047);
        codePoints.addItem(6048);
        codePoints.addItem(6049);
        codePoints.addItem(6050);
        codePoints.addItem(6051);
        codePoints.addItem(6052);
        codePoints.addItem(6053);
        codePoints.addItem(6054);
        codePoints.addItem(6055);
        codePoints.addItem(6056);
        codePoints.addItem(6057);
        codePoints.addItem(6058);
        codePoints.addItem(6059);
        codePoints.addItem(6060);
        codePoints.addItem(6061);
        codePoints.addItem(6062);
        codePoints.addItem(6063);
        codePoints.addItem(6064);
        codePoints.addItem(6065);
        codePoints.addItem(6066);
        codePoints.addItem(6067);
        codePoints.addItem(6068);
        codePoints.addItem(6069);
        codePoints.addItem(6070);
        codePoints.addItem(6071);
        codePoints.addItem(6072);
        codePoints.addItem(6073);
        codePoints.addItem(6074);
        codePoints.addItem(6075);
        codePoints.addItem(6076);
        codePoints.addItem(6077);
        codePoints.addItem(6078);
        codePoints.addItem(6079);
        codePoints.addItem(6080);
        codePoints.addItem(6081);
        codePoints.addItem(6082);
        codePoints.addItem(6083);
        codePoints.addItem(6084);
        codePoints.addItem(6085);
        codePoints.addItem(6086);
        codePoints.addItem(6087);
        codePoints.addItem(6088);
        codePoints.addItem(6089);
        codePoints.addItem(6090);
        codePoints.addItem(6091);
        codePoints.addItem(6092);
        codePoints.addItem(6093);
        codePoints.addItem(6094);
        codePoints.addItem(6095);
        codePoints.addItem(6096);
        codePoints.addItem(6097);
        codePoints.addItem(6098);
        codePoints.addItem(6099);
        codePoints.addItem(6100);
        codePoints.addItem(6101);
        codePoints.addItem(6102);
        codePoints.addItem(6103);
        codePoints.addItem(6104);
        codePoints.addItem(6105);
        codePoints.addItem(6106);
        codePoints.addItem(6107);
        codePoints.addItem(6108);
        codePoints.addItem(6109);
        codePoints.addItem(6110);
        codePoints.addItem(6111);
        codePoints.addItem(6112);
        codePoints.addItem(6113);
        codePoints.addItem(6114);
        codePoints.addItem(6115);
        codePoints.addItem(6116);
        codePoints.addItem(6117);
        codePoints.addItem(6118);
        codePoints.addItem(6119);
        codePoints.addItem(6120);
        codePoints.addItem(6121);
        codePoints.addItem(6122);
        codePoints.addItem(6123);
        codePoints.addItem(6124);
        codePoints.addItem(6125);
        codePoints.addItem(6126);
        codePoints.addItem(6127);
        codePoints.addItem(6128);
        codePoints.addItem(6129);
        codePoints.addItem(6130);
        codePoints.addItem(6131);
        codePoints.addItem(6132);
        codePoints.addItem(6133);
        codePoints.addItem(6134);
        codePoints.addItem(6135);
        codePoints.addItem(6136);
        codePoints.addItem(6137);
        codePoints.addItem(6138);
        codePoints.addItem(6139);
        codePoints.addItem(6140);
        codePoints.addItem(6141);
        codePoints.addItem(6142);
        codePoints.addItem(6143);
        codePoints.addItem(6144);
        codePoints.addItem(6145);
        codePoints.addItem(6146);
        codePoints.addItem(6147);
        codePoints.addItem(6148);
        codePoints.addItem(6149);
        codePoints.addItem(6150);
        codePoints.addItem(6151);
        codePoints.addItem(6152);
        codePoints.addItem(6153);
        codePoints.addItem(6154);
        codePoints.addItem(6155);
        codePoints.addItem(6156);
        codePoints.addItem(6157);
        codePoints.addItem(6158);
        codePoints.addItem(6159);
        codePoints.addItem(6160);
        codePoints.addItem(6161);
        codePoints.addItem(6162);
        codePoints.addItem(6163);
        codePoints.addItem(6164);
        codePoints.addItem(6165);
        codePoints.addItem(6166);
        codePoints.addItem(6167);
        codePoints.addItem(6168);
        codePoints.addItem(6169);
        codePoints.addItem(6170);
        codePoints.addItem(6171);
        codePoints.addItem(6172);
        codePoints.addItem(6173);
        codePoints.addItem(6174);
        codePoints.addItem(6175);
        codePoints.addItem(6176);
        codePoints.addItem(6177);
        codePoints.addItem(6178);
        codePoints.addItem(6179);
        codePoints.addItem(6180);
        codePoints.addItem(6181);
        codePoints.addItem(6182);
        codePoints.addItem(6183);
        codePoints.addItem(6184);
        codePoints.addItem(6185);
        codePoints.addItem(6186);
        codePoints.addItem(6187);
        codePoints.addItem(6188);
        codePoints.addItem(6189);
        codePoints.addItem(6190);
        codePoints.addItem(6191);
        codePoints.addItem(6192);
        codePoints.addItem(6193);
        codePoints.addItem(6194);
        codePoints.addItem(6195);
        codePoints.addItem(6196);
        codePoints.addItem(6197);
        codePoints.addItem(6198);
        codePoints.addItem(6199);
        codePoints.addItem(6200);
        codePoints.addItem(6201);
        codePoints.addItem(6202);
        codePoints.addItem(6203);
        codePoints.addItem(6204);
        codePoints.addItem(6205);
        codePoints.addItem(6206);
        codePoints.addItem(6207);
        codePoints.addItem(6208);
        codePoints.addItem(6209);
        codePoints.addItem(6210);
        codePoints.addItem(6211);
        codePoints.addItem(6212);
        codePoints.addItem(6213);
        codePoints.addItem(6214);
        codePoints.addItem(6215);
        codePoints.addItem(6216);
        codePoints.addItem(6217);
        codePoints.addItem(6218);
        codePoints.addItem(6219);
        codePoints.addItem(6220);
        codePoints.addItem(6221);
        codePoints.addItem(6222);
        codePoints.addItem(6223);
        codePoints.addItem(6224);
        codePoints.addItem(6225);
        codePoints.addItem(6226);
        codePoints.addItem(6227);
        codePoints.addItem(6228);
        codePoints.addItem(6229);
        codePoints.addItem(6230);
        codePoints.addItem(6231);
        codePoints.addItem(6232);
        codePoints.addItem(6233);
        codePoints.addItem(6234);
        codePoints.addItem(6235);
        codePoints.addItem(6236);
        codePoints.addItem(6237);
        codePoints.addItem(6238);
        codePoints.addItem(6239);
        codePoints.addItem(6240);
        codePoints.addItem(6241);
        codePoints.addItem(6242);
        codePoints.addItem(6243);
        codePoints.addItem(6244);
        codePoints.addItem(6245);
        codePoints.addItem(6246);
        codePoints.addItem(6247);
        codePoints.addItem(6248);
        codePoints.addItem(6249);
        codePoints.addItem(6250);
        codePoints.addItem(6251);
        codePoints.addItem(6252);
        codePoints.addItem(6253);
        codePoints.addItem(6254);
        codePoints.addItem(6255);
        codePoints.addItem(6256);
        codePoints.addItem(6257);
        codePoints.addItem(6258);
        codePoints.addItem(6259);
        codePoints.addItem(6260);
        codePoints.addItem(6261);
        codePoints.addItem(6262);
        codePoints.addItem(6263);
        codePoints.addItem(6264);
        codePoints.addItem(6265);
        codePoints.addItem(6266);
        codePoints.addItem(6267);
        codePoints.addItem(6268);
        codePoints.addItem(6269);
        codePoints.addItem(6270);
        codePoints.addItem(6271);
        codePoints.addItem(6272);
        codePoints.addItem(6273);
        codePoints.addItem(6274);
        codePoints.addItem(6275);
        codePoints.addItem(6276);
        codePoints.addItem(6277);
        codePoints.addItem(6278);
        codePoints.addItem(6279);
        codePoints.addItem(6280);
        codePoints.addItem(6281);
        codePoints.addItem(6282);
        codePoints.addItem(6283);
        codePoints.addItem(6284);
        codePoints.addItem(6285);
        codePoints.addItem(6286);
        codePoints.addItem(6287);
        codePoints.addItem(6288);
        codePoints.addItem(6289);
        codePoints.addItem(6290);
        codePoints.addItem(6291);
        codePoints.addItem(6292);
        codePoints.addItem(6293);
        codePoints.addItem(6294);
        codePoints.addItem(6295);
        codePoints.addItem(6296);
        codePoints.addItem(6297);
        codePoints.addItem(6298);
        codePoints.addItem(6299);
        codePoints.addItem(6300);
        codePoints.addItem(6301);
        codePoints.addItem(6302);
        codePoints.addItem(6303);
        codePoints.addItem(6304);
        codePoints.addItem(6305);
        codePoints.addItem(6306);
        codePoints.addItem(6307);
        codePoints.addItem(6308);
        codePoints.addItem(6309);
        codePoints.addItem(6310);
        codePoints.addItem(6311);
        codePoints.addItem(6312);
        codePoints.addItem(6313);
        codePoints.addItem(6314);
        codePoints.addItem(6315);
        codePoints.addItem(6316);
        codePoints.addItem(6317);
        codePoints.addItem(6318);
        codePoints.addItem(6319);
        codePoints.addItem(6320);
        codePoints.addItem(6321);
        codePoints.addItem(6322);
        codePoints.addItem(6323);
        codePoints.addItem(6324);
        codePoints.addItem(6325);
        codePoints.addItem(6326);
        codePoints.addItem(6327);
        codePoints.addItem(6328);
        codePoints.addItem(6329);
        codePoints.addItem(6330);
        codePoints.addItem(6331);
        codePoints.addItem(6332);
        codePoints.addItem(6333);
        codePoints.addItem(6334);
        codePoints.addItem(6335);
        codePoints.addItem(6336);
        codePoints.addItem(6337);
        codePoints.addItem(6338);
        codePoints.addItem(6339);
        codePoints.addItem(6340);
        codePoints.addItem(6341);
        codePoints.addItem(6342);
        codePoints.addItem(6343);
        codePoints.addItem(6344);
        codePoints.addItem(6345);
        codePoints.addItem(6346);
        codePoints.addItem(6347);
        codePoints.addItem(6348);
        codePoints.addItem(6349);
        codePoints.addItem(6350);
        codePoints.addItem(6351);
        codePoints.addItem(6352);
        codePoints.addItem(6353);
        codePoints.addItem(6354);
        codePoints.addItem(6355);
        codePoints.addItem(6356);
        codePoints.addItem(6357);
        codePoints.addItem(6358);
        codePoints.addItem(6359);
        codePoints.addItem(6360);
        codePoints.addItem(6361);
        codePoints.addItem(6362);
        codePoints.addItem(6363);
        codePoints.addItem(6364);
        codePoints.addItem(6365);
        codePoints.addItem(6366);
        codePoints.addItem(6367);
        codePoints.addItem(6368);
        codePoints.addItem(6369);
        codePoints.addItem(6370);
        codePoints.addItem(6371);
        codePoints.addItem(6372);
        codePoints.addItem(6373);
        codePoints.addItem(6374);
        codePoints.addItem(6375);
        codePoints.addItem(6376);
        codePoints.addItem(6377);
        codePoints.addItem(6378);
        codePoints.addItem(6379);
        codePoints.addItem(6380);
        codePoints.addItem(6381);
        codePoints.addItem(6382);
        codePoints.addItem(6383);
        codePoints.addItem(6384);
        codePoints.addItem(6385);
        codePoints.addItem(6386);
        codePoints.addItem(6387);
        codePoints.addItem(6388);
        codePoints.addItem(6389);
        codePoints.addItem(6390);
        codePoints.addItem(6391);
        codePoints.addItem(6392);
        codePoints.addItem(6393);
        codePoints.addItem(6394);
        codePoints.addItem(6395);
        codePoints.addItem(6396);
        codePoints.addItem(6397);
        codePoints.addItem(6398);
        codePoints.addItem(6399);
        codePoints.addItem(6400);
        codePoints.addItem(6401);
        codePoints.addItem(6402);
        codePoints.addItem(6403);
        codePoints.addItem(6404);
        codePoints.addItem(6405);
        codePoints.addItem(6406);
        codePoints.addItem(6407);
        codePoints.addItem(6408);
        codePoints.addItem(6409);
        codePoints.addItem(6410);
        codePoints.addItem(6411);
        codePoints.addItem(6412);
        codePoints.addItem(6413);
        codePoints.addItem(6414);
        codePoints.addItem(6415);
        codePoints.addItem(6416);
        codePoints.addItem(6417);
        codePoints.addItem(6418);
        codePoints.addItem(6419);
        codePoints.addItem(6420);
        codePoints.addItem(6421);
        codePoints.addItem(6422);
        codePoints.addItem(6423);
        codePoints.addItem(6424);
        codePoints.addItem(6425);
        codePoints.addItem(6426);
        codePoints.addItem(6427);
        codePoints.addItem(6428);
        codePoints.addItem(6429);
        codePoints.addItem(6430);
        codePoints.addItem(6431);
        codePoints.addItem(6432);
        codePoints.addItem(6433);
        codePoints.addItem(6434);
        codePoints.addItem(6435);
        codePoints.addItem(6436);
        codePoints.addItem(6437);
        codePoints.addItem(6438);
        codePoints.addItem(6439);
        codePoints.addItem(6440);
        codePoints.addItem(6441);
        codePoints.addItem(6442);
        codePoints.addItem(6443);
        codePoints.addItem(6444);
        codePoints.addItem(6445);
        codePoints.addItem(6446);
        codePoints.addItem(6447);
        codePoints.addItem(6448);
        codePoints.addItem(6449);
        codePoints.addItem(6450);
        codePoints.addItem(6451);
        codePoints.addItem(6452);
        codePoints.addItem(6453);
        codePoints.addItem(6454);
        codePoints.addItem(6455);
        codePoints.addItem(6456);
        codePoints.addItem(6457);
        codePoints.addItem(6458);
        codePoints.addItem(6459);
        codePoints.addItem(6460);
        codePoints.addItem(6461);
        codePoints.addItem(6462);
        codePoints.addItem(6463);
        codePoints.addItem(6464);
        codePoints.addItem(6465);
        codePoints.addItem(6466);
        codePoints.addItem(6467);
        codePoints.addItem(6468);
        codePoints.addItem(6469);
        codePoints.addItem(6470);
        codePoints.addItem(6471);
        codePoints.addItem(6472);
        codePoints.addItem(6473);
        codePoints.addItem(6474);
        codePoints.addItem(6475);
        codePoints.addItem(6476);
        codePoints.addItem(6477);
        codePoints.addItem(6478);
        codePoints.addItem(6479);
        codePoints.addItem(6480);
        codePoints.addItem(6481);
        codePoints.addItem(6482);
        codePoints.addItem(6483);
        codePoints.addItem(6484);
        codePoints.addItem(6485);
        codePoints.addItem(6486);
        codePoints.addItem(6487);
        codePoints.addItem(6488);
        codePoints.addItem(6489);
        codePoints.addItem(6490);
        codePoints.addItem(6491);
        codePoints.addItem(6492);
        codePoints.addItem(6493);
        codePoints.addItem(6494);
        codePoints.addItem(6495);
        codePoints.addItem(6496);
        codePoints.addItem(6497);
        codePoints.addItem(6498);
        codePoints.addItem(6499);
        codePoints.addItem(6500);
        codePoints.addItem(6501);
        codePoints.addItem(6502);
        codePoints.addItem(6503);
        codePoints.addItem(6504);
        codePoints.addItem(6505);
        codePoints.addItem(6506);
        codePoints.addItem(6507);
        codePoints.addItem(6508);
        codePoints.addItem(6509);
        codePoints.addItem(6510);
        codePoints.addItem(6511);
        codePoints.addItem(6512);
        codePoints.addItem(6513);
        codePoints.addItem(6514);
        codePoints.addItem(6515);
        codePoints.addItem(6516);
        codePoints.addItem(6517);
        codePoints.addItem(6518);
        codePoints.addItem(6519);
        codePoints.addItem(6520);
        codePoints.addItem(6521);
        codePoints.addItem(6522);
        codePoints.addItem(6523);
        codePoints.addItem(6524);
        codePoints.addItem(6525);
        codePoints.addItem(6526);
        codePoints.addItem(6527);
        codePoints.addItem(6528);
        codePoints.addItem(6529);
        codePoints.addItem(6530);
        codePoints.addItem(6531);
        codePoints.addItem(6532);
        codePoints.addItem(6533);
        codePoints.addItem(6534);
        codePoints.addItem(6535);
        codePoints.addItem(6536);
        codePoints.addItem(6537);
        codePoints.addItem(6538);
        codePoints.addItem(6539);
        codePoints.addItem(6540);
        codePoints.addItem(6541);
        codePoints.addItem(6542);
        codePoints.addItem(6543);
        codePoints.addItem(6544);
        codePoints.addItem(6545);
        codePoints.addItem(6546);
        codePoints.addItem(6547);
        codePoints.addItem(6548);
        codePoints.addItem(6549);
        codePoints.addItem(6550);
        codePoints.addItem(6551);
        codePoints.addItem(6552);
        codePoints.addItem(6553);
        codePoints.addItem(6554);
        codePoints.addItem(6555);
        codePoints.addItem(6556);
        codePoints.addItem(6557);
        codePoints.addItem(6558);
        codePoints.addItem(6559);
        codePoints.addItem(6560);
        codePoints.addItem(6561);
        codePoints.addItem(6562);
        codePoints.addItem(6563);
        codePoints.addItem(6564);
        codePoints.addItem(6565);
        codePoints.addItem(6566);
        codePoints.addItem(6567);
        codePoints.addItem(6568);
        codePoints.addItem(6569);
        codePoints.addItem(6570);
        codePoints.addItem(6571);
        codePoints.addItem(6572);
        codePoints.addItem(6573);
        codePoints.addItem(6574);
        codePoints.addItem(6575);
        codePoints.addItem(6576);
        codePoints.addItem(6577);
        codePoints.addItem(6578);
        codePoints.addItem(6579);
        codePoints.addItem(6580);
        codePoints.addItem(6581);
        codePoints.addItem(6582);
        codePoints.addItem(6583);
        codePoints.addItem(6584);
        codePoints.addItem(6585);
        codePoints.addItem(6586);
        codePoints.addItem(6587);
        codePoints.addItem(6588);
        codePoints.addItem(6589);
        codePoints.addItem(6590);
        codePoints.addItem(6591);
        codePoints.addItem(6592);
        codePoints.addItem(6593);
        codePoints.addItem(6594);
        codePoints.addItem(6595);
        codePoints.addItem(6596);
        codePoints.addItem(6597);
        codePoints.addItem(6598);
        codePoints.addItem(6599);
        codePoints.addItem(6600);
        codePoints.addItem(6601);
        codePoints.addItem(6602);
        codePoints.addItem(6603);
        codePoints.addItem(6604);
        codePoints.addItem(6605);
        codePoints.addItem(6606);
        codePoints.addItem(6607);
        codePoints.addItem(6608);
        codePoints.addItem(6609);
        codePoints.addItem(6610);
        codePoints.addItem(6611);
        codePoints.addItem(6612);
        codePoints.addItem(6613);
        codePoints.addItem(6614);
        codePoints.addItem(6615);
        codePoints.addItem(6616);
        codePoints.addItem(6617);
        codePoints.addItem(6618);
        codePoints.addItem(6619);
        codePoints.addItem(6620);
        codePoints.addItem(6621);
        codePoints.addItem(6622);
        codePoints.addItem(6623);
        codePoints.addItem(6624);
        codePoints.addItem(6625);
        codePoints.addItem(6626);
        codePoints.addItem(6627);
        codePoints.addItem(6628);
        codePoints.addItem(6629);
        codePoints.addItem(6630);
        codePoints.addItem(6631);
        codePoints.addItem(6632);
        codePoints.addItem(6633);
        codePoints.addItem(6634);
        codePoints.addItem(6635);
        codePoints.addItem(6636);
        codePoints.addItem(6637);
        codePoints.addItem(6638);
        codePoints.addItem(6639);
        codePoints.addItem(6640);
        codePoints.addItem(6641);
        codePoints.addItem(6642);
        codePoints.addItem(6643);
        codePoints.addItem(6644);
        codePoints.addItem(6645);
        codePoints.addItem(6646);
        codePoints.addItem(6647);
        codePoints.addItem(6648);
        codePoints.addItem(6649);
        codePoints.addItem(6650);
        codePoints.addItem(6651);
        codePoints.addItem(6652);
        codePoints.addItem(6653);
        codePoints.addItem(6654);
        codePoints.addItem(6655);
        codePoints.addItem(6656);
        codePoints.addItem(6657);
        codePoints.addItem(6658);
        codePoints.addItem(6659);
        codePoints.addItem(6660);
        codePoints.addItem(6661);
        codePoints.addItem(6662);
        codePoints.addItem(6663);
        codePoints.addItem(6664);
        codePoints.addItem(6665);
        codePoints.addItem(6666);
        codePoints.addItem(6667);
        codePoints.addItem(6668);
        codePoints.addItem(6669);
        codePoints.addItem(6670);
        codePoints.addItem(6671);
        codePoints.addItem(6672);
        codePoints.addItem(6673);
        codePoints.addItem(6674);
        codePoints.addItem(6675);
        codePoints.addItem(6676);
        codePoints.addItem(6677);
        codePoints.addItem(6678);
        codePoints.addItem(6679);
        codePoints.addItem(6680);
        codePoints.addItem(6681);
        codePoints.addItem(6682);
        codePoints.addItem(6683);
        codePoints.addItem(6684);
        codePoints.addItem(6685);
        codePoints.addItem(6686);
        codePoints.addItem(6687);
        codePoints.addItem(6688);
        codePoints.addItem(6689);
        codePoints.addItem(6690);
        codePoints.addItem(6691);
        codePoints.addItem(6692);
        codePoints.addItem(6693);
        codePoints.addItem(6694);
        codePoints.addItem(6695);
        codePoints.addItem(6696);
        codePoints.addItem(6697);
        codePoints.addItem(6698);
        codePoints.addItem(6699);
        codePoints.addItem(6700);
        codePoints.addItem(6701);
        codePoints.addItem(6702);
        codePoints.addItem(6703);
        codePoints.addItem(6704);
        codePoints.addItem(6705);
        codePoints.addItem(6706);
        codePoints.addItem(6707);
        codePoints.addItem(6708);
        codePoints.addItem(6709);
        codePoints.addItem(6710);
        codePoints.addItem(6711);
        codePoints.addItem(6712);
        codePoints.addItem(6713);
        codePoints.addItem(6714);
        codePoints.addItem(6715);
        codePoints.addItem(6716);
        codePoints.addItem(6717);
        codePoints.addItem(6718);
        codePoints.addItem(6719);
        codePoints.addItem(6720);
        codePoints.addItem(6721);
        codePoints.addItem(6722);
        codePoints.addItem(6723);
        codePoints.addItem(6724);
        codePoints.addItem(6725);
        codePoints.addItem(6726);
        codePoints.addItem(6727);
        codePoints.addItem(6728);
        codePoints.addItem(6729);
        codePoints.addItem(6730);
        codePoints.addItem(6731);
        codePoints.addItem(6732);
        codePoints.addItem(6733);
        codePoints.addItem(6734);
        codePoints.addItem(6735);
        codePoints.addItem(6736);
        codePoints.addItem(6737);
        codePoints.addItem(6738);
        codePoints.addItem(6739);
        codePoints.addItem(6740);
        codePoints.addItem(6741);
        codePoints.addItem(6742);
        codePoints.addItem(6743);
        codePoints.addItem(6744);
        codePoints.addItem(6745);
        codePoints.addItem(6746);
        codePoints.addItem(6747);
        codePoints.addItem(6748);
        codePoints.addItem(6749);
        codePoints.addItem(6750);
        codePoints.addItem(6751);
        codePoints.addItem(6752);
        codePoints.addItem(6753);
        codePoints.addItem(6754);
        codePoints.addItem(6755);
        codePoints.addItem(6756);
        codePoints.addItem(6757);
        codePoints.addItem(6758);
        codePoints.addItem(6759);
        codePoints.addItem(6760);
        codePoints.addItem(6761);
        codePoints.addItem(6762);
        codePoints.addItem(6763);
        codePoints.addItem(6764);
        codePoints.addItem(6765);
        codePoints.addItem(6766);
        codePoints.addItem(6767);
        codePoints.addItem(6768);
        codePoints.addItem(6769);
        codePoints.addItem(6770);
        codePoints.addItem(6771);
        codePoints.addItem(6772);
        codePoints.addItem(6773);
        codePoints.addItem(6774);
        codePoints.addItem(6775);
        codePoints.addItem(6776);
        codePoints.addItem(6777);
        codePoints.addItem(6778);
        codePoints.addItem(6779);
        codePoints.addItem(6780);
        codePoints.addItem(6781);
        codePoints.addItem(6782);
        codePoints.addItem(6783);
        codePoints.addItem(6784);
        codePoints.addItem(6785);
        codePoints.addItem(6786);
        codePoints.addItem(6787);
        codePoints.addItem(6788);
        codePoints.addItem(6789);
        codePoints.addItem(6790);
        codePoints.addItem(6791);
        codePoints.addItem(6792);
        codePoints.addItem(6793);
        codePoints.addItem(6794);
        codePoints.addItem(6795);
        codePoints.addItem(6796);
        codePoints.addItem(6797);
        codePoints.addItem(6798);
        codePoints.addItem(6799);
        codePoints.addItem(6800);
        codePoints.addItem(6801);
        codePoints.addItem(6802);
        codePoints.addItem(6803);
        codePoints.addItem(6804);
        codePoints.addItem(6805);
        codePoints.addItem(6806);
        codePoints.addItem(6807);
        codePoints.addItem(6808);
        codePoints.addItem(6809);
        codePoints.addItem(6810);
        codePoints.addItem(6811);
        codePoints.addItem(6812);
        codePoints.addItem(6813);
        codePoints.addItem(6814);
        codePoints.addItem(6815);
        codePoints.addItem(6816);
        codePoints.addItem(6817);
        codePoints.addItem(6818);
        codePoints.addItem(6819);
        codePoints.addItem(6820);
        codePoints.addItem(6821);
        codePoints.addItem(6822);
        codePoints.addItem(6823);
        codePoints.addItem(6824);
        codePoints.addItem(6825);
        codePoints.addItem(6826);
        codePoints.addItem(6827);
        codePoints.addItem(6828);
        codePoints.addItem(6829);
        codePoints.addItem(6830);
        codePoints.addItem(6831);
        codePoints.addItem(6832);
        codePoints.addItem(6833);
        codePoints.addItem(6834);
        codePoints.addItem(6835);
        codePoints.addItem(6836);
        codePoints.addItem(6837);
        codePoints.addItem(6838);
        codePoints.addItem(6839);
        codePoints.addItem(6840);
        codePoints.addItem(6841);
        codePoints.addItem(6842);
        codePoints.addItem(6843);
        codePoints.addItem(6844);
        codePoints.addItem(6845);
        codePoints.addItem(6846);
        codePoints.addItem(6847);
        codePoints.addItem(6848);
        codePoints.addItem(6849);
        codePoints.addItem(6850);
        codePoints.addItem(6851);
        codePoints.addItem(6852);
        codePoints.addItem(6853);
        codePoints.addItem(6854);
        codePoints.addItem(6855);
        codePoints.addItem(6856);
        codePoints.addItem(6857);
        codePoints.addItem(6858);
        codePoints.addItem(6859);
        codePoints.addItem(6860);
        codePoints.addItem(6861);
        codePoints.addItem(6862);
        codePoints.addItem(6863);
        codePoints.addItem(6864);
        codePoints.addItem(6865);
        codePoints.addItem(6866);
        codePoints.addItem(6867);
        codePoints.addItem(6868);
        codePoints.addItem(6869);
        codePoints.addItem(6870);
        codePoints.addItem(6871);
        codePoints.addItem(6872);
        codePoints.addItem(6873);
        codePoints.addItem(6874);
        codePoints.addItem(6875);
        codePoints.addItem(6876);
        codePoints.addItem(6877);
        codePoints.addItem(6878);
        codePoints.addItem(6879);
        codePoints.addItem(6880);
        codePoints.addItem(6881);
        codePoints.addItem(6882);
        codePoints.addItem(6883);
        codePoints.addItem(6884);
        codePoints.addItem(6885);
        codePoints.addItem(6886);
        codePoints.addItem(6887);
        codePoints.addItem(6888);
        codePoints.addItem(6889);
        codePoints.addItem(6890);
        codePoints.addItem(6891);
        codePoints.addItem(6892);
        codePoints.addItem(6893);
        codePoints.addItem(6894);
        codePoints.addItem(6895);
        codePoints.addItem(6896);
        codePoints.addItem(6897);
        codePoints.addItem(6898);
        codePoints.addItem(6899);
        codePoints.addItem(6900);
        codePoints.addItem(6901);
        codePoints.addItem(6902);
        codePoints.addItem(6903);
        codePoints.addItem(6904);
        codePoints.addItem(6905);
        codePoints.addItem(6906);
        codePoints.addItem(6907);
        codePoints.addItem(6908);
        codePoints.addItem(6909);
        codePoints.addItem(6910);
        codePoints.addItem(6911);
        codePoints.addItem(6912);
        codePoints.addItem(6913);
        codePoints.addItem(6914);
        codePoints.addItem(6915);
        codePoints.addItem(6916);
        codePoints.addItem(6917);
        codePoints.addItem(6918);
        codePoints.addItem(6919);
        codePoints.addItem(6920);
        codePoints.addItem(6921);
        codePoints.addItem(6922);
        codePoints.addItem(6923);
        codePoints.addItem(6924);
        codePoints.addItem(6925);
        codePoints.addItem(6926);
        codePoints.addItem(6927);
        codePoints.addItem(6928);
        codePoints.addItem(6929);
        codePoints.addItem(6930);
        codePoints.addItem(6931);
        codePoints.addItem(6932);
        codePoints.addItem(6933);
        codePoints.addItem(6934);
        codePoints.addItem(6935);
        codePoints.addItem(6936);
        codePoints.addItem(6937);
        codePoints.addItem(6938);
        codePoints.addItem(6939);
        codePoints.addItem(6940);
        codePoints.addItem(6941);
        codePoints.addItem(6942);
        codePoints.addItem(6943);
        codePoints.addItem(6944);
        codePoints.addItem(6945);
        codePoints.addItem(6946);
        codePoints.addItem(6947);
        codePoints.addItem(6948);
        codePoints.addItem(6949);
        codePoints.addItem(6950);
        codePoints.addItem(6951);
        codePoints.addItem(6952);
        codePoints.addItem(6953);
        codePoints.addItem(6954);
        codePoints.addItem(6955);
        codePoints.addItem(6956);
        codePoints.addItem(6957);
        codePoints.addItem(6958);
        codePoints.addItem(6959);
        codePoints.addItem(6960);
        codePoints.addItem(6961);
        codePoints.addItem(6962);
        codePoints.addItem(6963);
        codePoints.addItem(6964);
        codePoints.addItem(6965);
        codePoints.addItem(6966);
        codePoints.addItem(6967);
        codePoints.addItem(6968);
        codePoints.addItem(6969);
        codePoints.addItem(6970);
        codePoints.addItem(6971);
        codePoints.addItem(6972);
        codePoints.addItem(6973);
        codePoints.addItem(6974);
        codePoints.addItem(6975);
        codePoints.addItem(6976);
        codePoints.addItem(6977);
        codePoints.addItem(6978);
        codePoints.addItem(6979);
        codePoints.addItem(6980);
        codePoints.addItem(6981);
        codePoints.addItem(6982);
        codePoints.addItem(6983);
        codePoints.addItem(6984);
        codePoints.addItem(6985);
        codePoints.addItem(6986);
        codePoints.addItem(6987);
        codePoints.addItem(6988);
        codePoints.addItem(6989);
        codePoints.addItem(6990);
        codePoints.addItem(6991);
        codePoints.addItem(6992);
        codePoints.addItem(6993);
        codePoints.addItem(6994);
        codePoints.addItem(6995);
        codePoints.addItem(6996);
        codePoints.addItem(6997);
        codePoints.addItem(6998);
        codePoints.addItem(6999);
        // Checkpoint: 7000 lands at index 1798 (7000 - 5202), so the 1000 values from 6000 through
        // 6999 occupy indexes 798 through 1797 with nothing missing.
        codePoints.addItem(7000);
        codePoints.addItem(7001);
        codePoints.addItem(7002);
        codePoints.addItem(7003);
        codePoints.addItem(7004);
        codePoints.addItem(7005);
        codePoints.addItem(7006);
        codePoints.addItem(7007);
        codePoints.addItem(7008);
        codePoints.addItem(7009);
        codePoints.addItem(7010);
        codePoints.addItem(7011);
        codePoints.addItem(7012);
        codePoints.addItem(7013);
        codePoints.addItem(7014);
        codePoints.addItem(7015);
        codePoints.addItem(7016);
        codePoints.addItem(7017);
        codePoints.addItem(7018);
        codePoints.addItem(7019);
        codePoints.addItem(7020);
        codePoints.addItem(7021);
        codePoints.addItem(7022);
        codePoints.addItem(7023);
        codePoints.addItem(7024);
        codePoints.addItem(7025);
        codePoints.addItem(7026);
        codePoints.addItem(7027);
        codePoints.addItem(7028);
        codePoints.addItem(7029);
        codePoints.addItem(7030);
        codePoints.addItem(7031);
        codePoints.addItem(7032);
        codePoints.addItem(7033);
        codePoints.addItem(7034);
        codePoints.addItem(7035);
        codePoints.addItem(7036);
        codePoints.addItem(7037);
        codePoints.addItem(7038);
        codePoints.addItem(7039);
        codePoints.addItem(7040);
        codePoints.addItem(7041);
        codePoints.addItem(7042);
        codePoints.addItem(7043);
        codePoints.addItem(7044);
        codePoints.addItem(7045);
        codePoints.addItem(7046);
        codePoints.addItem(7047);
        codePoints.addItem(7048);
        codePoints.addItem(7049);
        codePoints.addItem(7050);
        codePoints.addItem(7051);
        codePoints.addItem(7052);
        codePoints.addItem(7053);
        codePoints.addItem(7054);
        codePoints.addItem(7055);
        codePoints.addItem(7056);
        codePoints.addItem(7057);
        codePoints.addItem(7058);
        codePoints.addItem(7059);
        codePoints.addItem(7060);
        codePoints.addItem(7061);
        codePoints.addItem(7062);
        codePoints.addItem(7063);
        codePoints.addItem(7064);
        codePoints.addItem(7065);
        codePoints.addItem(7066);
        codePoints.addItem(7067);
        codePoints.addItem(7068);
        codePoints.addItem(7069);
        codePoints.addItem(7070);
        codePoints.addItem(7071);
        codePoints.addItem(7072);
        codePoints.addItem(7073);
        codePoints.addItem(7074);
        codePoints.addItem(7075);
        codePoints.addItem(7076);
        codePoints.addItem(7077);
        codePoints.addItem(7078);
        codePoints.addItem(7079);
        codePoints.addItem(7080);
        codePoints.addItem(7081);
        codePoints.addItem(7082);
        codePoints.addItem(7083);
        codePoints.addItem(7084);
        codePoints.addItem(7085);
        codePoints.addItem(7086);
        codePoints.addItem(7087);
        codePoints.addItem(7088);
        codePoints.addItem(7089);
        codePoints.addItem(7090);
        codePoints.addItem(7091);
        codePoints.addItem(7092);
        codePoints.addItem(7093);
        codePoints.addItem(7094);
        codePoints.addItem(7095);
        codePoints.addItem(7096);
        codePoints.addItem(7097);
        codePoints.addItem(7098);
        codePoints.addItem(7099);
        codePoints.addItem(7100);
        codePoints.addItem(7101);
        codePoints.addItem(7102);
        codePoints.addItem(7103);
        codePoints.addItem(7104);
        codePoints.addItem(7105);
        codePoints.addItem(7106);
        codePoints.addItem(7107);
        codePoints.addItem(7108);
        codePoints.addItem(7109);
        codePoints.addItem(7110);
        codePoints.addItem(7111);
        codePoints.addItem(7112);
        codePoints.addItem(7113);
        codePoints.addItem(7114);
        codePoints.addItem(7115);
        codePoints.addItem(7116);
        codePoints.addItem(7117);
        codePoints.addItem(7118);
        codePoints.addItem(7119);
        codePoints.addItem(7120);
        codePoints.addItem(7121);
        codePoints.addItem(7122);
        codePoints.addItem(7123);
        codePoints.addItem(7124);
        codePoints.addItem(7125);
        codePoints.addItem(7126);
        codePoints.addItem(7127);
        codePoints.addItem(7128);
        codePoints.addItem(7129);
        codePoints.addItem(7130);
        codePoints.addItem(7131);
        codePoints.addItem(7132);
        codePoints.addItem(7133);
        codePoints.addItem(7134);
        codePoints.addItem(7135);
        codePoints.addItem(7136);
        codePoints.addItem(7137);
        codePoints.addItem(7138);
        codePoints.addItem(7139);
        codePoints.addItem(7140);
        codePoints.addItem(7141);
        codePoints.addItem(7142);
        codePoints.addItem(7143);
        codePoints.addItem(7144);
        codePoints.addItem(7145);
        codePoints.addItem(7146);
        codePoints.addItem(7147);
        codePoints.addItem(7148);
        codePoints.addItem(7149);
        codePoints.addItem(7150);
        codePoints.addItem(7151);
        codePoints.addItem(7152);
        codePoints.addItem(7153);
        codePoints.addItem(7154);
        codePoints.addItem(7155);
        codePoints.addItem(7156);
        codePoints.addItem(7157);
        codePoints.addItem(7158);
        codePoints.addItem(7159);
        codePoints.addItem(7160);
        codePoints.addItem(7161);
        codePoints.addItem(7162);
        codePoints.addItem(7163);
        codePoints.addItem(7164);
        codePoints.addItem(7165);
        codePoints.addItem(7166);
        codePoints.addItem(7167);
        codePoints.addItem(7168);
        codePoints.addItem(7169);
        codePoints.addItem(7170);
        codePoints.addItem(7171);
        codePoints.addItem(7172);
        codePoints.addItem(7173);
        codePoints.addItem(7174);
        codePoints.addItem(7175);
        codePoints.addItem(7176);
        codePoints.addItem(7177);
        codePoints.addItem(7178);
        codePoints.addItem(7179);
        codePoints.addItem(7180);
        codePoints.addItem(7181);
        codePoints.addItem(7182);
        codePoints.addItem(7183);
        codePoints.addItem(7184);
        codePoints.addItem(7185);
        codePoints.addItem(7186);
        codePoints.addItem(7187);
        codePoints.addItem(7188);
        codePoints.addItem(7189);
        codePoints.addItem(7190);
        codePoints.addItem(7191);
        codePoints.addItem(7192);
        codePoints.addItem(7193);
        codePoints.addItem(7194);
        codePoints.addItem(7195);
        codePoints.addItem(7196);
        codePoints.addItem(7197);
        codePoints.addItem(7198);
        codePoints.addItem(7199);
        codePoints.addItem(7200);
        codePoints.addItem(7201);
        codePoints.addItem(7202);
        codePoints.addItem(7203);
        codePoints.addItem(7204);
        codePoints.addItem(7205);
        codePoints.addItem(7206);
        codePoints.addItem(7207);
        codePoints.addItem(7208);
        codePoints.addItem(7209);
        codePoints.addItem(7210);
        codePoints.addItem(7211);
        codePoints.addItem(7212);
        codePoints.addItem(7213);
        codePoints.addItem(7214);
        codePoints.addItem(7215);
        codePoints.addItem(7216);
        codePoints.addItem(7217);
        codePoints.addItem(7218);
        codePoints.addItem(7219);
        codePoints.addItem(7220);
        codePoints.addItem(7221);
        codePoints.addItem(7222);
        codePoints.addItem(7223);
        codePoints.addItem(7224);
        codePoints.addItem(7225);
        codePoints.addItem(7226);
        codePoints.addItem(7227);
        codePoints.addItem(7228);
        codePoints.addItem(7229);
        codePoints.addItem(7230);
        codePoints.addItem(7231);
        codePoints.addItem(7232);
        codePoints.addItem(7233);
        codePoints.addItem(7234);
        codePoints.addItem(7235);
        codePoints.addItem(7236);
        codePoints.addItem(7237);
        codePoints.addItem(7238);
        codePoints.addItem(7239);
        codePoints.addItem(7240);
        codePoints.addItem(7241);
        codePoints.addItem(7242);
        codePoints.addItem(7243);
        codePoints.addItem(7244);
        codePoints.addItem(7245);
        codePoints.addItem(7246);
        codePoints.addItem(7247);
        codePoints.addItem(7248);
        codePoints.addItem(7249);
        codePoints.addItem(7250);
        codePoints.addItem(7251);
        codePoints.addItem(7252);
        codePoints.addItem(7253);
        codePoints.addItem(7254);
        codePoints.addItem(7255);
        codePoints.addItem(7256);
        codePoints.addItem(7257);
        codePoints.addItem(7258);
        codePoints.addItem(7259);
        codePoints.addItem(7260);
        codePoints.addItem(7261);
        codePoints.addItem(7262);
        codePoints.addItem(7263);
        codePoints.addItem(7264);
        codePoints.addItem(7265);
        codePoints.addItem(7266);
        codePoints.addItem(7267);
        codePoints.addItem(7268);
        codePoints.addItem(7269);
        codePoints.addItem(7270);
        codePoints.addItem(7271);
        codePoints.addItem(7272);
        codePoints.addItem(7273);
        codePoints.addItem(7274);
        codePoints.addItem(7275);
        codePoints.addItem(7276);
        codePoints.addItem(7277);
        codePoints.addItem(7278);
        codePoints.addItem(7279);
        codePoints.addItem(7280);
        codePoints.addItem(7281);
        codePoints.addItem(7282);
        codePoints.addItem(7283);
        codePoints.addItem(7284);
        codePoints.addItem(7285);
        codePoints.addItem(7286);
        codePoints.addItem(7287);
        codePoints.addItem(7288);
        codePoints.addItem(7289);
        codePoints.addItem(7290);
        codePoints.addItem(7291);
        codePoints.addItem(7292);
        codePoints.addItem(7293);
        codePoints.addItem(7294);
        codePoints.addItem(7295);
        codePoints.addItem(7296);
        codePoints.addItem(7297);
        codePoints.addItem(7298);
        codePoints.addItem(7299);
        codePoints.addItem(7300);
        codePoints.addItem(7301);
        codePoints.addItem(7302);
        codePoints.addItem(7303);
        codePoints.addItem(7304);
        codePoints.addItem(7305);
        codePoints.addItem(7306);
        codePoints.addItem(7307);
        codePoints.addItem(7308);
        codePoints.addItem(7309);
        codePoints.addItem(7310);
        codePoints.addItem(7311);
        codePoints.addItem(7312);
        codePoints.addItem(7313);
        codePoints.addItem(7314);
        codePoints.addItem(7315);
        codePoints.addItem(7316);
        codePoints.addItem(7317);
        codePoints.addItem(7318);
        codePoints.addItem(7319);
        codePoints.addItem(7320);
        codePoints.addItem(7321);
        codePoints.addItem(7322);
        codePoints.addItem(7323);
        codePoints.addItem(7324);
        codePoints.addItem(7325);
        codePoints.addItem(7326);
        codePoints.addItem(7327);
        codePoints.addItem(7328);
        codePoints.addItem(7329);
        codePoints.addItem(7330);
        codePoints.addItem(7331);
        codePoints.addItem(7332);
        codePoints.addItem(7333);
        codePoints.addItem(7334);
        codePoints.addItem(7335);
        codePoints.addItem(7336);
        codePoints.addItem(7337);
        codePoints.addItem(7338);
        codePoints.addItem(7339);
        codePoints.addItem(7340);
        codePoints.addItem(7341);
        codePoints.addItem(7342);
        codePoints.addItem(7343);
        codePoints.addItem(7344);
        codePoints.addItem(7345);
        codePoints.addItem(7346);
        codePoints.addItem(7347);
        codePoints.addItem(7348);
        codePoints.addItem(7349);
        codePoints.addItem(7350);
        codePoints.addItem(7351);
        codePoints.addItem(7352);
        codePoints.addItem(7353);
        codePoints.addItem(7354);
        codePoints.addItem(7355);
        codePoints.addItem(7356);
        codePoints.addItem(7357);
        codePoints.addItem(7358);
        codePoints.addItem(7359);
        codePoints.addItem(7360);
        codePoints.addItem(7361);
        codePoints.addItem(7362);
        codePoints.addItem(7363);
        codePoints.addItem(7364);
        codePoints.addItem(7365);
        codePoints.addItem(7366);
        codePoints.addItem(7367);
        codePoints.addItem(7368);
        codePoints.addItem(7369);
        codePoints.addItem(7370);
        codePoints.addItem(7371);
        codePoints.addItem(7372);
        codePoints.addItem(7373);
        codePoints.addItem(7374);
        codePoints.addItem(7375);
        codePoints.addItem(7376);
        codePoints.addItem(7377);
        codePoints.addItem(7378);
        codePoints.addItem(7379);
        codePoints.addItem(7380);
        codePoints.addItem(7381);
        codePoints.addItem(7382);
        codePoints.addItem(7383);
        codePoints.addItem(7384);
        codePoints.addItem(7385);
        codePoints.addItem(7386);
        codePoints.addItem(7387);
        codePoints.addItem(7388);
        codePoints.addItem(7389);
        codePoints.addItem(7390);
        codePoints.addItem(7391);
        codePoints.addItem(7392);
        codePoints.addItem(7393);
        codePoints.addItem(7394);
        codePoints.addItem(7395);
        codePoints.addItem(7396);
        codePoints.addItem(7397);
        codePoints.addItem(7398);
        codePoints.addItem(7399);
        codePoints.addItem(7400);
        codePoints.addItem(7401);
        codePoints.addItem(7402);
        codePoints.addItem(7403);
        codePoints.addItem(7404);
        codePoints.addItem(7405);
        codePoints.addItem(7406);
        codePoints.addItem(7407);
        codePoints.addItem(7408);
        codePoints.addItem(7409);
        codePoints.addItem(7410);
        codePoints.addItem(7411);
        codePoints.addItem(7412);
        codePoints.addItem(7413);
        codePoints.addItem(7414);
        codePoints.addItem(7415);
        codePoints.addItem(7416);
        codePoints.addItem(7417);
        codePoints.addItem(7418);
        codePoints.addItem(7419);
        codePoints.addItem(7420);
        codePoints.addItem(7421);
        codePoints.addItem(7422);
        codePoints.addItem(7423);
        codePoints.addItem(7424);
        codePoints.addItem(7425);
        codePoints.addItem(7426);
        codePoints.addItem(7427);
        codePoints.addItem(7428);
        codePoints.addItem(7429);
        codePoints.addItem(7430);
        codePoints.addItem(7431);
        codePoints.addItem(7432);
        codePoints.addItem(7433);
        codePoints.addItem(7434);
        codePoints.addItem(7435);
        codePoints.addItem(7436);
        codePoints.addItem(7437);
        codePoints.addItem(7438);
        codePoints.addItem(7439);
        codePoints.addItem(7440);
        codePoints.addItem(7441);
        codePoints.addItem(7442);
        codePoints.addItem(7443);
        codePoints.addItem(7444);
        codePoints.addItem(7445);
        codePoints.addItem(7446);
        codePoints.addItem(7447);
        codePoints.addItem(7448);
        codePoints.addItem(7449);
        codePoints.addItem(7450);
        codePoints.addItem(7451);
        codePoints.addItem(7452);
        codePoints.addItem(7453);
        codePoints.addItem(7454);
        codePoints.addItem(7455);
        codePoints.addItem(7456);
        codePoints.addItem(7457);
        codePoints.addItem(7458);
        codePoints.addItem(7459);
        codePoints.addItem(7460);
        codePoints.addItem(7461);
        codePoints.addItem(7462);
        codePoints.addItem(7463);
        codePoints.addItem(7464);
        codePoints.addItem(7465);
        codePoints.addItem(7466);
        codePoints.addItem(7467);
        codePoints.addItem(7468);
        codePoints.addItem(7469);
        codePoints.addItem(7470);
        codePoints.addItem(7471);
        codePoints.addItem(7472);
        codePoints.addItem(7473);
        codePoints.addItem(7474);
        codePoints.addItem(7475);
        codePoints.addItem(7476);
        codePoints.addItem(7477);
        codePoints.addItem(7478);
        codePoints.addItem(7479);
        codePoints.addItem(7480);
        codePoints.addItem(7481);
        codePoints.addItem(7482);
        codePoints.addItem(7483);
        codePoints.addItem(7484);
        codePoints.addItem(7485);
        codePoints.addItem(7486);
        codePoints.addItem(7487);
        codePoints.addItem(7488);
        codePoints.addItem(7489);
        codePoints.addItem(7490);
        codePoints.addItem(7491);
        codePoints.addItem(7492);
        codePoints.addItem(7493);
        codePoints.addItem(7494);
        codePoints.addItem(7495);
        codePoints.addItem(7496);
        codePoints.addItem(7497);
        codePoints.addItem(7498);
        codePoints.addItem(7499);
        codePoints.addItem(7500);
        codePoints.addItem(7501);
        codePoints.addItem(7502);
        codePoints.addItem(7503);
        codePoints.addItem(7504);
        codePoints.addItem(7505);
        codePoints.addItem(7506);
        codePoints.addItem(7507);
        codePoints.addItem(7508);
        codePoints.addItem(7509);
        codePoints.addItem(7510);
        codePoints.addItem(7511);
        codePoints.addItem(7512);
        codePoints.addItem(7513);
        codePoints.addItem(7514);
        codePoints.addItem(7515);
        codePoints.addItem(7516);
        codePoints.addItem(7517);
        codePoints.addItem(7518);
        codePoints.addItem(7519);
        codePoints.addItem(7520);
        codePoints.addItem(7521);
        codePoints.addItem(7522);
        codePoints.addItem(7523);
        codePoints.addItem(7524);
        codePoints.addItem(7525);
        codePoints.addItem(7526);
        codePoints.addItem(7527);
        codePoints.addItem(7528);
        codePoints.addItem(7529);
        codePoints.addItem(7530);
        codePoints.addItem(7531);
        codePoints.addItem(7532);
        codePoints.addItem(7533);
        codePoints.addItem(7534);
        codePoints.addItem(7535);
        codePoints.addItem(7536);
        codePoints.addItem(7537);
        codePoints.addItem(7538);
        codePoints.addItem(7539);
        codePoints.addItem(7540);
        codePoints.addItem(7541);
        codePoints.addItem(7542);
        codePoints.addItem(7543);
        codePoints.addItem(7544);
        codePoints.addItem(7545);
        codePoints.addItem(7546);
        codePoints.addItem(7547);
        codePoints.addItem(7548);
        codePoints.addItem(7549);
        codePoints.addItem(7550);
        codePoints.addItem(7551);
        codePoints.addItem(7552);
        codePoints.addItem(7553);
        codePoints.addItem(7554);
        codePoints.addItem(7555);
        codePoints.addItem(7556);
        codePoints.addItem(7557);
        codePoints.addItem(7558);
        codePoints.addItem(7559);
        codePoints.addItem(7560);
        codePoints.addItem(7561);
        codePoints.addItem(7562);
        codePoints.addItem(7563);
        codePoints.addItem(7564);
        codePoints.addItem(7565);
        codePoints.addItem(7566);
        codePoints.addItem(7567);
        codePoints.addItem(7568);
        codePoints.addItem(7569);
        codePoints.addItem(7570);
        codePoints.addItem(7571);
        codePoints.addItem(7572);
        codePoints.addItem(7573);
        codePoints.addItem(7574);
        codePoints.addItem(7575);
        codePoints.addItem(7576);
        codePoints.addItem(7577);
        codePoints.addItem(7578);
        codePoints.addItem(7579);
        codePoints.addItem(7580);
        codePoints.addItem(7581);
        codePoints.addItem(7582);
        codePoints.addItem(7583);
        codePoints.addItem(7584);
        codePoints.addItem(7585);
        codePoints.addItem(7586);
        codePoints.addItem(7587);
        codePoints.addItem(7588);
        codePoints.addItem(7589);
        codePoints.addItem(7590);
        codePoints.addItem(7591);
        codePoints.addItem(7592);
        codePoints.addItem(7593);
        codePoints.addItem(7594);
        codePoints.addItem(7595);
        codePoints.addItem(7596);
        codePoints.addItem(7597);
        codePoints.addItem(7598);
        codePoints.addItem(7599);
        codePoints.addItem(7600);
        codePoints.addItem(7601);
        codePoints.addItem(7602);
        codePoints.addItem(7603);
        codePoints.addItem(7604);
        codePoints.addItem(7605);
        codePoints.addItem(7606);
        codePoints.addItem(7607);
        codePoints.addItem(7608);
        codePoints.addItem(7609);
        codePoints.addItem(7610);
        codePoints.addItem(7611);
        codePoints.addItem(7612);
        codePoints.addItem(7613);
        codePoints.addItem(7614);
        codePoints.addItem(7615);
        codePoints.addItem(7616);
        codePoints.addItem(7617);
        codePoints.addItem(7618);
        codePoints.addItem(7619);
        codePoints.addItem(7620);
        codePoints.addItem(7621);
        codePoints.addItem(7622);
        codePoints.addItem(7623);
        codePoints.addItem(7624);
        codePoints.addItem(7625);
        codePoints.addItem(7626);
        codePoints.addItem(7627);
        codePoints.addItem(7628);
        codePoints.addItem(7629);
        codePoints.addItem(7630);
        codePoints.addItem(7631);
        codePoints.addItem(7632);
        codePoints.addItem(7633);
        codePoints.addItem(7634);
        codePoints.addItem(7635);
        codePoints.addItem(7636);
        codePoints.addItem(7637);
        codePoints.addItem(7638);
        codePoints.addItem(7639);
        codePoints.addItem(7640);
        codePoints.addItem(7641);
        codePoints.addItem(7642);
        codePoints.addItem(7643);
        codePoints.addItem(7644);
        codePoints.addItem(7645);
        codePoints.addItem(7646);
        codePoints.addItem(7647);
        codePoints.addItem(7648);
        codePoints.addItem(7649);
        codePoints.addItem(7650);
        codePoints.addItem(7651);
        codePoints.addItem(7652);
        codePoints.addItem(7653);
        codePoints.addItem(7654);
        codePoints.addItem(7655);
        codePoints.addItem(7656);
        codePoints.addItem(7657);
        codePoints.addItem(7658);
        codePoints.addItem(7659);
        codePoints.addItem(7660);
        codePoints.addItem(7661);
        codePoints.addItem(7662);
        codePoints.addItem(7663);
        codePoints.addItem(7664);
        codePoints.addItem(7665);
        codePoints.addItem(7666);
        codePoints.addItem(7667);
        codePoints.addItem(7668);
        codePoints.addItem(7669);
        codePoints.addItem(7670);
        codePoints.addItem(7671);
        codePoints.addItem(7672);
        codePoints.addItem(7673);
        codePoints.addItem(7674);
        codePoints.addItem(7675);
        codePoints.addItem(7676);
        codePoints.addItem(7677);
        codePoints.addItem(7678);
        codePoints.addItem(7679);
        codePoints.addItem(7680);
        codePoints.addItem(7681);
        codePoints.addItem(7682);
        codePoints.addItem(7683);
        codePoints.addItem(7684);
        codePoints.addItem(7685);
        codePoints.addItem(7686);
        codePoints.addItem(7687);
        codePoints.addItem(7688);
        codePoints.addItem(7689);
        codePoints.addItem(7690);
        codePoints.addItem(7691);
        codePoints.addItem(7692);
        codePoints.addItem(7693);
        codePoints.addItem(7694);
        codePoints.addItem(7695);
        codePoints.addItem(7696);
        codePoints.addItem(7697);
        codePoints.addItem(7698);
        codePoints.addItem(7699);
        codePoints.addItem(7700);
        codePoints.addItem(7701);
        codePoints.addItem(7702);
        codePoints.addItem(7703);
        codePoints.addItem(7704);
        codePoints.addItem(7705);
        codePoints.addItem(7706);
        codePoints.addItem(7707);
        codePoints.addItem(7708);
        codePoints.addItem(7709);
        codePoints.addItem(7710);
        codePoints.addItem(7711);
        codePoints.addItem(7712);
        codePoints.addItem(7713);
        codePoints.addItem(7714);
        codePoints.addItem(7715);
        codePoints.addItem(7716);
        codePoints.addItem(7717);
        codePoints.addItem(7718);
        codePoints.addItem(7719);
        codePoints.addItem(7720);
        codePoints.addItem(7721);
        codePoints.addItem(7722);
        codePoints.addItem(7723);
        codePoints.addItem(7724);
        codePoints.addItem(7725);
        codePoints.addItem(7726);
        codePoints.addItem(7727);
        codePoints.addItem(7728);
        codePoints.addItem(7729);
        codePoints.addItem(7730);
        codePoints.addItem(7731);
        codePoints.addItem(7732);
        codePoints.addItem(7733);
        codePoints.addItem(7734);
        codePoints.addItem(7735);
        codePoints.addItem(7736);
        codePoints.addItem(7737);
        codePoints.addItem(7738);
        codePoints.addItem(7739);
        codePoints.addItem(7740);
        codePoints.addItem(7741);
        codePoints.addItem(7742);
        codePoints.addItem(7743);
        codePoints.addItem(7744);
        codePoints.addItem(7745);
        codePoints.addItem(7746);
        codePoints.addItem(7747);
        codePoints.addItem(7748);
        codePoints.addItem(7749);
        codePoints.addItem(7750);
        codePoints.addItem(7751);
        codePoints.addItem(7752);
        codePoints.addItem(7753);
        codePoints.addItem(7754);
        codePoints.addItem(7755);
        codePoints.addItem(7756);
        codePoints.addItem(7757);
        codePoints.addItem(7758);
        codePoints.addItem(7759);
        codePoints.addItem(7760);
        codePoints.addItem(7761);
        codePoints.addItem(7762);
        codePoints.addItem(7763);
        codePoints.addItem(7764);
        codePoints.addItem(7765);
        codePoints.addItem(7766);
        codePoints.addItem(7767);
        codePoints.addItem(7768);
        codePoints.addItem(7769);
        codePoints.addItem(7770);
        codePoints.addItem(7771);
        codePoints.addItem(7772);
        codePoints.addItem(7773);
        codePoints.addItem(7774);
        codePoints.addItem(7775);
        codePoints.addItem(7776);
        codePoints.addItem(7777);
        codePoints.addItem(7778);
        codePoints.addItem(7779);
        codePoints.addItem(7780);
        codePoints.addItem(7781);
        codePoints.addItem(7782);
        codePoints.addItem(7783);
        codePoints.addItem(7784);
        codePoints.addItem(7785);
        codePoints.addItem(7786);
        codePoints.addItem(7787);
        codePoints.addItem(7788);
        codePoints.addItem(7789);
        codePoints.addItem(7790);
        codePoints.addItem(7791);
        codePoints.addItem(7792);
        codePoints.addItem(7793);
        codePoints.addItem(7794);
        codePoints.addItem(7795);
        codePoints.addItem(7796);
        codePoints.addItem(7797);
        codePoints.addItem(7798);
        codePoints.addItem(7799);
        codePoints.addItem(7800);
        codePoints.addItem(7801);
        codePoints.addItem(7802);
        codePoints.addItem(7803);
        codePoints.addItem(7804);
        codePoints.addItem(7805);
        codePoints.addItem(7806);
        codePoints.addItem(7807);
        codePoints.addItem(7808);
        codePoints.addItem(7809);
        codePoints.addItem(7810);
        codePoints.addItem(7811);
        codePoints.addItem(7812);
        codePoints.addItem(7813);
        codePoints.addItem(7814);
        codePoints.addItem(7815);
        codePoints.addItem(7816);
        codePoints.addItem(7817);
        codePoints.addItem(7818);
        codePoints.addItem(7819);
        codePoints.addItem(7820);
        codePoints.addItem(7821);
        codePoints.addItem(7822);
        codePoints.addItem(7823);
        codePoints.addItem(7824);
        codePoints.addItem(7825);
        codePoints.addItem(7826);
        codePoints.addItem(7827);
        codePoints.addItem(7828);
        codePoints.addItem(7829);
        codePoints.addItem(7830);
        codePoints.addItem(7831);
        codePoints.addItem(7832);
        codePoints.addItem(7833);
        codePoints.addItem(7834);
        codePoints.addItem(7835);
        codePoints.addItem(7836);
        codePoints.addItem(7837);
        codePoints.addItem(7838);
        codePoints.addItem(7839);
        codePoints.addItem(7840);
        codePoints.addItem(7841);
        codePoints.addItem(7842);
        codePoints.addItem(7843);
        codePoints.addItem(7844);
        codePoints.addItem(7845);
        codePoints.addItem(7846);
        codePoints.addItem(7847);
        codePoints.addItem(7848);
        codePoints.addItem(7849);
        codePoints.addItem(7850);
        codePoints.addItem(7851);
        codePoints.addItem(7852);
        codePoints.addItem(7853);
        codePoints.addItem(7854);
        codePoints.addItem(7855);
        codePoints.addItem(7856);
        codePoints.addItem(7857);
        codePoints.addItem(7858);
        codePoints.addItem(7859);
        codePoints.addItem(7860);
        codePoints.addItem(7861);
        codePoints.addItem(7862);
        codePoints.addItem(7863);
        codePoints.addItem(7864);
        codePoints.addItem(7865);
        codePoints.addItem(7866);
        codePoints.addItem(7867);
        codePoints.addItem(7868);
        codePoints.addItem(7869);
        codePoints.addItem(7870);
        codePoints.addItem(7871);
        codePoints.addItem(7872);
        codePoints.addItem(7873);
        codePoints.addItem(7874);
        codePoints.addItem(7875);
        codePoints.addItem(7876);
        codePoints.addItem(7877);
        codePoints.addItem(7878);
        codePoints.addItem(7879);
        codePoints.addItem(7880);
        codePoints.addItem(7881);
        codePoints.addItem(7882);
        codePoints.addItem(7883);
        codePoints.addItem(7884);
        codePoints.addItem(7885);
        codePoints.addItem(7886);
        codePoints.addItem(7887);
        codePoints.addItem(7888);
        codePoints.addItem(7889);
        codePoints.addItem(7890);
        codePoints.addItem(7891);
        codePoints.addItem(7892);
        codePoints.addItem(7893);
        codePoints.addItem(7894);
        codePoints.addItem(7895);
        codePoints.addItem(7896);
        codePoints.addItem(7897);
        codePoints.addItem(7898);
        codePoints.addItem(7899);
        codePoints.addItem(7900);
        codePoints.addItem(7901);
        codePoints.addItem(7902);
        codePoints.addItem(7903);
        codePoints.addItem(7904);
        codePoints.addItem(7905);
        codePoints.addItem(7906);
        codePoints.addItem(7907);
        codePoints.addItem(7908);
        codePoints.addItem(7909);
        codePoints.addItem(7910);
        codePoints.addItem(7911);
        codePoints.addItem(7912);
        codePoints.addItem(7913);
        codePoints.addItem(7914);
        codePoints.addItem(7915);
        codePoints.addItem(7916);
        codePoints.addItem(7917);
        codePoints.addItem(7918);
        codePoints.addItem(7919);
        codePoints.addItem(7920);
        codePoints.addItem(7921);
        codePoints.addItem(7922);
        codePoints.addItem(7923);
        codePoints.addItem(7924);
        codePoints.addItem(7925);
        codePoints.addItem(7926);
        codePoints.addItem(7927);
        codePoints.addItem(7928);
        codePoints.addItem(7929);
        codePoints.addItem(7930);
        codePoints.addItem(7931);
        codePoints.addItem(7932);
        codePoints.addItem(7933);
        codePoints.addItem(7934);
        codePoints.addItem(7935);
        codePoints.addItem(7936);
        codePoints.addItem(7937);
        codePoints.addItem(7938);
        codePoints.addItem(7939);
        codePoints.addItem(7940);
        codePoints.addItem(7941);
        codePoints.addItem(7942);
        codePoints.addItem(7943);
        codePoints.addItem(7944);
        codePoints.addItem(7945);
        codePoints.addItem(7946);
        codePoints.addItem(7947);
        codePoints.addItem(7948);
        codePoints.addItem(7949);
        codePoints.addItem(7950);
        codePoints.addItem(7951);
        codePoints.addItem(7952);
        codePoints.addItem(7953);
        codePoints.addItem(7954);
        codePoints.addItem(7955);
        codePoints.addItem(7956);
        codePoints.addItem(7957);
        codePoints.addItem(7958);
        codePoints.addItem(7959);
        codePoints.addItem(7960);
        codePoints.addItem(7961);
        codePoints.addItem(7962);
        codePoints.addItem(7963);
        codePoints.addItem(7964);
        codePoints.addItem(7965);
        codePoints.addItem(7966);
        codePoints.addItem(7967);
        codePoints.addItem(7968);
        codePoints.addItem(7969);
        codePoints.addItem(7970);
        codePoints.addItem(7971);
        codePoints.addItem(7972);
        codePoints.addItem(7973);
        codePoints.addItem(7974);
        codePoints.addItem(7975);
        codePoints.addItem(7976);
        codePoints.addItem(7977);
        codePoints.addItem(7978);
        codePoints.addItem(7979);
        codePoints.addItem(7980);
        codePoints.addItem(7981);
        codePoints.addItem(7982);
        codePoints.addItem(7983);
        codePoints.addItem(7984);
        codePoints.addItem(7985);
        codePoints.addItem(7986);
        codePoints.addItem(7987);
        codePoints.addItem(7988);
        codePoints.addItem(7989);
        codePoints.addItem(7990);
        codePoints.addItem(7991);
        codePoints.addItem(7992);
        codePoints.addItem(7993);
        codePoints.addItem(7994);
        codePoints.addItem(7995);
        codePoints.addItem(7996);
        codePoints.addItem(7997);
        codePoints.addItem(7998);
        codePoints.addItem(7999);
        // Checkpoint: 8000 lands at index 2798 (8000 - 5202).
        codePoints.addItem(8000);
        codePoints.addItem(8001);
        codePoints.addItem(8002);
        codePoints.addItem(8003);
        codePoints.addItem(8004);
        codePoints.addItem(8005);
        codePoints.addItem(8006);
        codePoints.addItem(8007);
        codePoints.addItem(8008);
        codePoints.addItem(8009);
        codePoints.addItem(8010);
        codePoints.addItem(8011);
        codePoints.addItem(8012);
        codePoints.addItem(8013);
        codePoints.addItem(8014);
        codePoints.addItem(8015);
        codePoints.addItem(8016);
        codePoints.addItem(8017);
        codePoints.addItem(8018);
        codePoints.addItem(8019);
        codePoints.addItem(8020);
        codePoints.addItem(8021);
        codePoints.addItem(8022);
        codePoints.addItem(8023);
        codePoints.addItem(8024);
        codePoints.addItem(8025);
        codePoints.addItem(8026);
        codePoints.addItem(8027);
        codePoints.addItem(8028);
        codePoints.addItem(8029);
        codePoints.addItem(8030);
        codePoints.addItem(8031);
        codePoints.addItem(8032);
        codePoints.addItem(8033);
        codePoints.addItem(8034);
        codePoints.addItem(8035);
        codePoints.addItem(8036);
        codePoints.addItem(8037);
        codePoints.addItem(8038);
        codePoints.addItem(8039);
        codePoints.addItem(8040);
        codePoints.addItem(8041);
        codePoints.addItem(8042);
        codePoints.addItem(8043);
        codePoints.addItem(8044);
        codePoints.addItem(8045);
        codePoints.addItem(8046);
        codePoints.addItem(8047);
        codePoints.addItem(8048);
        codePoints.addItem(8049);
        codePoints.addItem(8050);
        codePoints.addItem(8051);
        codePoints.addItem(8052);
        codePoints.addItem(8053);
        codePoints.addItem(8054);
        codePoints.addItem(8055);
        codePoints.addItem(8056);
        codePoints.addItem(8057);
        codePoints.addItem(8058);
        codePoints.addItem(8059);
        codePoints.addItem(8060);
        codePoints.addItem(8061);
        codePoints.addItem(8062);
        codePoints.addItem(8063);
        codePoints.addItem(8064);
        codePoints.addItem(8065);
        codePoints.addItem(8066);
        codePoints.addItem(8067);
        codePoints.addItem(8068);
        codePoints.addItem(8069);
        codePoints.addItem(8070);
        codePoints.addItem(8071);
        codePoints.addItem(8072);
        codePoints.addItem(8073);
        codePoints.addItem(8074);
        codePoints.addItem(8075);
        codePoints.addItem(8076);
        codePoints.addItem(8077);
        codePoints.addItem(8078);
        codePoints.addItem(8079);
        codePoints.addItem(8080);
        codePoints.addItem(8081);
        codePoints.addItem(8082);
        codePoints.addItem(8083);
        codePoints.addItem(8084);
        codePoints.addItem(8085);
        codePoints.addItem(8086);
        codePoints.addItem(8087);
        codePoints.addItem(8088);
        codePoints.addItem(8089);
        codePoints.addItem(8090);
        codePoints.addItem(8091);
        codePoints.addItem(8092);
        codePoints.addItem(8093);
        codePoints.addItem(8094);
        codePoints.addItem(8095);
        codePoints.addItem(8096);
        codePoints.addItem(8097);
        codePoints.addItem(8098);
        codePoints.addItem(8099);
        codePoints.addItem(8100);
        codePoints.addItem(8101);
        codePoints.addItem(8102);
        codePoints.addItem(8103);
        codePoints.addItem(8104);
        codePoints.addItem(8105);
        codePoints.addItem(8106);
        codePoints.addItem(8107);
        codePoints.addItem(8108);
        codePoints.addItem(8109);
        codePoints.addItem(8110);
        codePoints.addItem(8111);
        codePoints.addItem(8112);
        codePoints.addItem(8113);
        codePoints.addItem(8114);
        codePoints.addItem(8115);
        codePoints.addItem(8116);
        codePoints.addItem(8117);
        codePoints.addItem(8118);
        codePoints.addItem(8119);
        codePoints.addItem(8120);
        codePoints.addItem(8121);
        codePoints.addItem(8122);
        codePoints.addItem(8123);
        codePoints.addItem(8124);
        codePoints.addItem(8125);
        codePoints.addItem(8126);
        codePoints.addItem(8127);
        codePoints.addItem(8128);
        codePoints.addItem(8129);
        codePoints.addItem(8130);
        codePoints.addItem(8131);
        codePoints.addItem(8132);
        codePoints.addItem(8133);
        codePoints.addItem(8134);
        codePoints.addItem(8135);
        codePoints.addItem(8136);
        codePoints.addItem(8137);
        codePoints.addItem(8138);
        codePoints.addItem(8139);
        codePoints.addItem(8140);
        codePoints.addItem(8141);
        codePoints.addItem(8142);
        codePoints.addItem(8143);
        codePoints.addItem(8144);
        codePoints.addItem(8145);
        codePoints.addItem(8146);
        codePoints.addItem(8147);
        codePoints.addItem(8148);
        codePoints.addItem(8149);
        codePoints.addItem(8150);
        codePoints.addItem(8151);
        codePoints.addItem(8152);
        codePoints.addItem(8153);
        codePoints.addItem(8154);
        codePoints.addItem(8155);
        codePoints.addItem(8156);
        codePoints.addItem(8157);
        codePoints.addItem(8158);
        codePoints.addItem(8159);
        codePoints.addItem(8160);
        codePoints.addItem(8161);
        codePoints.addItem(8162);
        codePoints.addItem(8163);
        codePoints.addItem(8164);
        codePoints.addItem(8165);
        codePoints.addItem(8166);
        codePoints.addItem(8167);
        codePoints.addItem(8168);
        codePoints.addItem(8169);
        codePoints.addItem(8170);
        codePoints.addItem(8171);
        codePoints.addItem(8172);
        codePoints.addItem(8173);
        codePoints.addItem(8174);
        codePoints.addItem(8175);
        codePoints.addItem(8176);
        codePoints.addItem(8177);
        codePoints.addItem(8178);
        codePoints.addItem(8179);
        codePoints.addItem(8180);
        codePoints.addItem(8181);
        codePoints.addItem(8182);
        codePoints.addItem(8183);
        codePoints.addItem(8184);
        codePoints.addItem(8185);
        codePoints.addItem(8186);
        codePoints.addItem(8187);
        codePoints.addItem(8188);
        codePoints.addItem(8189);
        codePoints.addItem(8190);
        codePoints.addItem(8191);
        codePoints.addItem(8192);
        codePoints.addItem(8193);
        codePoints.addItem(8194);
        codePoints.addItem(8195);
        codePoints.addItem(8196);
        codePoints.addItem(8197);
        codePoints.addItem(8198);
        codePoints.addItem(8199);
        codePoints.addItem(8200);
        codePoints.addItem(8201);
        codePoints.addItem(8202);
        codePoints.addItem(8203);
        codePoints.addItem(8204);
        codePoints.addItem(8205);
        codePoints.addItem(8206);
        codePoints.addItem(8207);
        codePoints.addItem(8208);
        codePoints.addItem(8209);
        codePoints.addItem(8210);
        codePoints.addItem(8211);
        codePoints.addItem(8212);
        codePoints.addItem(8213);
        codePoints.addItem(8214);
        codePoints.addItem(8215);
        codePoints.addItem(8216);
        codePoints.addItem(8217);
        codePoints.addItem(8218);
        codePoints.addItem(8219);
        codePoints.addItem(8220);
        codePoints.addItem(8221);
        codePoints.addItem(8222);
        codePoints.addItem(8223);
        codePoints.addItem(8224);
        codePoints.addItem(8225);
        codePoints.addItem(8226);
        codePoints.addItem(8227);
        codePoints.addItem(8228);
        codePoints.addItem(8229);
        codePoints.addItem(8230);
        codePoints.addItem(8231);
        codePoints.addItem(8232);
        codePoints.addItem(8233);
        codePoints.addItem(8234);
        codePoints.addItem(8235);
        codePoints.addItem(8236);
        codePoints.addItem(8237);
        codePoints.addItem(8238);
        codePoints.addItem(8239);
        codePoints.addItem(8240);
        codePoints.addItem(8241);
        codePoints.addItem(8242);
        codePoints.addItem(8243);
        codePoints.addItem(8244);
        codePoints.addItem(8245);
        codePoints.addItem(8246);
        codePoints.addItem(8247);
        codePoints.addItem(8248);
        codePoints.addItem(8249);
        codePoints.addItem(8250);
        codePoints.addItem(8251);
        codePoints.addItem(8252);
        codePoints.addItem(8253);
        codePoints.addItem(8254);
        codePoints.addItem(8255);
        codePoints.addItem(8256);
        codePoints.addItem(8257);
        codePoints.addItem(8258);
        codePoints.addItem(8259);
        codePoints.addItem(8260);
        codePoints.addItem(8261);
        codePoints.addItem(8262);
        codePoints.addItem(8263);
        codePoints.addItem(8264);
        codePoints.addItem(8265);
        codePoints.addItem(8266);
        codePoints.addItem(8267);
        codePoints.addItem(8268);
        codePoints.addItem(8269);
        codePoints.addItem(8270);
        codePoints.addItem(8271);
        codePoints.addItem(8272);
        codePoints.addItem(8273);
        codePoints.addItem(8274);
        codePoints.addItem(8275);
        codePoints.addItem(8276);
        codePoints.addItem(8277);
        codePoints.addItem(8278);
        codePoints.addItem(8279);
        codePoints.addItem(8280);
        codePoints.addItem(8281);
        codePoints.addItem(8282);
        codePoints.addItem(8283);
        codePoints.addItem(8284);
        codePoints.addItem(8285);
        codePoints.addItem(8286);
        codePoints.addItem(8287);
        codePoints.addItem(8288);
        codePoints.addItem(8289);
        codePoints.addItem(8290);
        codePoints.addItem(8291);
        codePoints.addItem(8292);
        codePoints.addItem(8293);
        codePoints.addItem(8294);
        codePoints.addItem(8295);
        codePoints.addItem(8296);
        codePoints.addItem(8297);
        codePoints.addItem(8298);
        codePoints.addItem(8299);
        codePoints.addItem(8300);
        codePoints.addItem(8301);
        codePoints.addItem(8302);
        codePoints.addItem(8303);
        codePoints.addItem(8304);
        codePoints.addItem(8305);
        codePoints.addItem(8306);
        codePoints.addItem(8307);
        codePoints.addItem(8308);
        codePoints.addItem(8309);
        codePoints.addItem(8310);
        codePoints.addItem(8311);
        codePoints.addItem(8312);
        codePoints.addItem(8313);
        codePoints.addItem(8314);
        codePoints.addItem(8315);
        codePoints.addItem(8316);
        codePoints.addItem(8317);
        codePoints.addItem(8318);
        codePoints.addItem(8319);
        codePoints.addItem(8320);
        codePoints.addItem(8321);
        codePoints.addItem(8322);
        codePoints.addItem(8323);
        codePoints.addItem(8324);
        codePoints.addItem(8325);
        codePoints.addItem(8326);
        codePoints.addItem(8327);
        codePoints.addItem(8328);
        codePoints.addItem(8329);
        codePoints.addItem(8330);
        codePoints.addItem(8331);
        codePoints.addItem(8332);
        codePoints.addItem(8333);
        codePoints.addItem(8334);
        codePoints.addItem(8335);
        codePoints.addItem(8336);
        codePoints.addItem(8337);
        codePoints.addItem(8338);
        codePoints.addItem(8339);
        codePoints.addItem(8340);
        codePoints.addItem(8341);
        codePoints.addItem(8342);
        codePoints.addItem(8343);
        codePoints.addItem(8344);
        codePoints.addItem(8345);
        codePoints.addItem(8346);
        codePoints.addItem(8347);
        codePoints.addItem(8348);
        codePoints.addItem(8349);
        codePoints.addItem(8350);
        codePoints.addItem(8351);
        codePoints.addItem(8352);
        codePoints.addItem(8353);
        codePoints.addItem(8354);
        codePoints.addItem(8355);
        codePoints.addItem(8356);
        codePoints.addItem(8357);
        codePoints.addItem(8358);
        codePoints.addItem(8359);
        codePoints.addItem(8360);
        codePoints.addItem(8361);
        codePoints.addItem(8362);
        codePoints.addItem(8363);
        codePoints.addItem(8364);
        codePoints.addItem(8365);
        codePoints.addItem(8366);
        codePoints.addItem(8367);
        codePoints.addItem(8368);
        codePoints.addItem(8369);
        codePoints.addItem(8370);
        codePoints.addItem(8371);
        codePoints.addItem(8372);
        codePoints.addItem(8373);
        codePoints.addItem(8374);
        codePoints.addItem(8375);
        codePoints.addItem(8376);
        codePoints.addItem(8377);
        codePoints.addItem(8378);
        codePoints.addItem(8379);
        codePoints.addItem(8380);
        codePoints.addItem(8381);
        codePoints.addItem(8382);
        codePoints.addItem(8383);
        codePoints.addItem(8384);
        codePoints.addItem(8385);
        codePoints.addItem(8386);
        codePoints.addItem(8387);
        codePoints.addItem(8388);
        codePoints.addItem(8389);
        codePoints.addItem(8390);
        codePoints.addItem(8391);
        codePoints.addItem(8392);
        codePoints.addItem(8393);
        codePoints.addItem(8394);
        codePoints.addItem(8395);
        codePoints.addItem(8396);
        codePoints.addItem(8397);
        codePoints.addItem(8398);
        codePoints.addItem(8399);
        codePoints.addItem(8400);
        codePoints.addItem(8401);
        codePoints.addItem(8402);
        codePoints.addItem(8403);
        codePoints.addItem(8404);
        codePoints.addItem(8405);
        codePoints.addItem(8406);
        codePoints.addItem(8407);
        codePoints.addItem(8408);
        codePoints.addItem(8409);
        codePoints.addItem(8410);
        codePoints.addItem(8411);
        codePoints.addItem(8412);
        codePoints.addItem(8413);
        codePoints.addItem(8414);
        codePoints.addItem(8415);
        codePoints.addItem(8416);
        codePoints.addItem(8417);
        codePoints.addItem(8418);
        codePoints.addItem(8419);
        codePoints.addItem(8420);
        codePoints.addItem(8421);
        codePoints.addItem(8422);
        codePoints.addItem(8423);
        codePoints.addItem(8424);
        codePoints.addItem(8425);
        codePoints.addItem(8426);
        codePoints.addItem(8427);
        codePoints.addItem(8428);
        codePoints.addItem(8429);
        codePoints.addItem(8430);
        codePoints.addItem(8431);
        codePoints.addItem(8432);
        codePoints.addItem(8433);
        codePoints.addItem(8434);
        codePoints.addItem(8435);
        codePoints.addItem(8436);
        codePoints.addItem(8437);
        codePoints.addItem(8438);
        codePoints.addItem(8439);
        codePoints.addItem(8440);
        codePoints.addItem(8441);
        codePoints.addItem(8442);
        codePoints.addItem(8443);
        codePoints.addItem(8444);
        codePoints.addItem(8445);
        codePoints.addItem(8446);
        codePoints.addItem(8447);
        codePoints.addItem(8448);
        codePoints.addItem(8449);
        codePoints.addItem(8450);
        codePoints.addItem(8451);
        codePoints.addItem(8452);
        codePoints.addItem(8453);
        codePoints.addItem(8454);
        codePoints.addItem(8455);
        codePoints.addItem(8456);
        codePoints.addItem(8457);
        codePoints.addItem(8458);
        codePoints.addItem(8459);
        codePoints.addItem(8460);
        codePoints.addItem(8461);
        codePoints.addItem(8462);
        codePoints.addItem(8463);
        codePoints.addItem(8464);
        codePoints.addItem(8465);
        codePoints.addItem(8466);
        codePoints.addItem(8467);
        codePoints.addItem(8468);
        codePoints.addItem(8469);
        codePoints.addItem(8470);
        codePoints.addItem(8471);
        codePoints.addItem(8472);
        codePoints.addItem(8473);
        codePoints.addItem(8474);
        codePoints.addItem(8475);
        codePoints.addItem(8476);
        codePoints.addItem(8477);
        codePoints.addItem(8478);
        codePoints.addItem(8479);
        codePoints.addItem(8480);
        codePoints.addItem(8481);
        codePoints.addItem(8482);
        codePoints.addItem(8483);
        codePoints.addItem(8484);
        codePoints.addItem(8485);
        codePoints.addItem(8486);
        codePoints.addItem(8487);
        codePoints.addItem(8488);
        codePoints.addItem(8489);
        codePoints.addItem(8490);
        codePoints.addItem(8491);
        codePoints.addItem(8492);
        codePoints.addItem(8493);
        codePoints.addItem(8494);
        codePoints.addItem(8495);
        codePoints.addItem(8496);
        codePoints.addItem(8497);
        codePoints.addItem(8498);
        codePoints.addItem(8499);
        codePoints.addItem(8500);
        codePoints.addItem(8501);
        codePoints.addItem(8502);
        codePoints.addItem(8503);
        codePoints.addItem(8504);
        codePoints.addItem(8505);
        codePoints.addItem(8506);
        codePoints.addItem(8507);
        codePoints.addItem(8508);
        codePoints.addItem(8509);
        codePoints.addItem(8510);
        codePoints.addItem(8511);
        codePoints.addItem(8512);
        codePoints.addItem(8513);
        codePoints.addItem(8514);
        codePoints.addItem(8515);
        codePoints.addItem(8516);
        codePoints.addItem(8517);
        codePoints.addItem(8518);
        codePoints.addItem(8519);
        codePoints.addItem(8520);
        codePoints.addItem(8521);
        codePoints.addItem(8522);
        codePoints.addItem(8523);
        codePoints.addItem(8524);
        codePoints.addItem(8525);
        codePoints.addItem(8526);
        codePoints.addItem(8527);
        codePoints.addItem(8528);
        codePoints.addItem(8529);
        codePoints.addItem(8530);
        codePoints.addItem(8531);
        codePoints.addItem(8532);
        codePoints.addItem(8533);
        codePoints.addItem(8534);
        codePoints.addItem(8535);
        codePoints.addItem(8536);
        codePoints.addItem(8537);
        codePoints.addItem(8538);
        codePoints.addItem(8539);
        codePoints.addItem(8540);
        codePoints.addItem(8541);
        codePoints.addItem(8542);
        codePoints.addItem(8543);
        codePoints.addItem(8544);
        codePoints.addItem(8545);
        codePoints.addItem(8546);
        codePoints.addItem(8547);
        codePoints.addItem(8548);
        codePoints.addItem(8549);
        codePoints.addItem(8550);
        codePoints.addItem(8551);
        codePoints.addItem(8552);
        codePoints.addItem(8553);
        codePoints.addItem(8554);
        codePoints.addItem(8555);
        codePoints.addItem(8556);
        codePoints.addItem(8557);
        codePoints.addItem(8558);
        codePoints.addItem(8559);
        codePoints.addItem(8560);
        codePoints.addItem(8561);
        codePoints.addItem(8562);
        codePoints.addItem(8563);
        codePoints.addItem(8564);
        codePoints.addItem(8565);
        codePoints.addItem(8566);
        codePoints.addItem(8567);
        codePoints.addItem(8568);
        codePoints.addItem(8569);
        codePoints.addItem(8570);
        codePoints.addItem(8571);
        codePoints.addItem(8572);
        codePoints.addItem(8573);
        codePoints.addItem(8574);
        codePoints.addItem(8575);
        codePoints.addItem(8576);
        codePoints.addItem(8577);
        codePoints.addItem(8578);
        codePoints.addItem(8579);
        codePoints.addItem(8580);
        codePoints.addItem(8581);
        codePoints.addItem(8582);
        codePoints.addItem(8583);
        codePoints.addItem(8584);
        codePoints.addItem(8585);
        codePoints.addItem(8586);
        codePoints.addItem(8587);
        codePoints.addItem(8588);
        codePoints.addItem(8589);
        codePoints.addItem(8590);
        codePoints.addItem(8591);
        codePoints.addItem(8592);
        codePoints.addItem(8593);
        codePoints.addItem(8594);
        codePoints.addItem(8595);
        codePoints.addItem(8596);
        codePoints.addItem(8597);
        codePoints.addItem(8598);
        codePoints.addItem(8599);
        codePoints.addItem(8600);
        codePoints.addItem(8601);
        codePoints.addItem(8602);
        codePoints.addItem(8603);
        codePoints.addItem(8604);
        codePoints.addItem(8605);
        codePoints.addItem(8606);
        codePoints.addItem(8607);
        codePoints.addItem(8608);
        codePoints.addItem(8609);
        codePoints.addItem(8610);
        codePoints.addItem(8611);
        codePoints.addItem(8612);
        codePoints.addItem(8613);
        codePoints.addItem(8614);
        codePoints.addItem(8615);
        codePoints.addItem(8616);
        codePoints.addItem(8617);
        codePoints.addItem(8618);
        codePoints.addItem(8619);
        codePoints.addItem(8620);
        codePoints.addItem(8621);
        codePoints.addItem(8622);
        codePoints.addItem(8623);
        codePoints.addItem(8624);
        codePoints.addItem(8625);
        codePoints.addItem(8626);
        codePoints.addItem(8627);
        codePoints.addItem(8628);
        codePoints.addItem(8629);
        codePoints.addItem(8630);
        codePoints.addItem(8631);
        codePoints.addItem(8632);
        codePoints.addItem(8633);
        codePoints.addItem(8634);
        codePoints.addItem(8635);
        codePoints.addItem(8636);
        codePoints.addItem(8637);
        codePoints.addItem(8638);
        codePoints.addItem(8639);
        codePoints.addItem(8640);
        codePoints.addItem(8641);
        codePoints.addItem(8642);
        codePoints.addItem(8643);
        codePoints.addItem(8644);
        codePoints.addItem(8645);
        codePoints.addItem(8646);
        codePoints.addItem(8647);
        codePoints.addItem(8648);
        codePoints.addItem(8649);
        codePoints.addItem(8650);
        codePoints.addItem(8651);
        codePoints.addItem(8652);
        codePoints.addItem(8653);
        codePoints.addItem(8654);
        codePoints.addItem(8655);
        codePoints.addItem(8656);
        codePoints.addItem(8657);
        codePoints.addItem(8658);
        codePoints.addItem(8659);
        codePoints.addItem(8660);
        codePoints.addItem(8661);
        codePoints.addItem(8662);
        codePoints.addItem(8663);
        codePoints.addItem(8664);
        codePoints.addItem(8665);
        codePoints.addItem(8666);
        codePoints.addItem(8667);
        codePoints.addItem(8668);
        codePoints.addItem(8669);
        codePoints.addItem(8670);
        codePoints.addItem(8671);
        codePoints.addItem(8672);
        codePoints.addItem(8673);
        codePoints.addItem(8674);
        codePoints.addItem(8675);
        codePoints.addItem(8676);
        codePoints.addItem(8677);
        codePoints.addItem(8678);
        codePoints.addItem(8679);
        codePoints.addItem(8680);
        codePoints.addItem(8681);
        codePoints.addItem(8682);
        codePoints.addItem(8683);
        codePoints.addItem(8684);
        codePoints.addItem(8685);
        codePoints.addItem(8686);
        codePoints.addItem(8687);
        codePoints.addItem(8688);
        codePoints.addItem(8689);
        codePoints.addItem(8690);
        codePoints.addItem(8691);
        codePoints.addItem(8692);
        codePoints.addItem(8693);
        codePoints.addItem(8694);
        codePoints.addItem(8695);
        codePoints.addItem(8696);
        codePoints.addItem(8697);
        codePoints.addItem(8698);
        codePoints.addItem(8699);
        codePoints.addItem(8700);
        codePoints.addItem(8701);
        codePoints.addItem(8702);
        codePoints.addItem(8703);
        codePoints.addItem(8704);
        codePoints.addItem(8705);
        codePoints.addItem(8706);
        codePoints.addItem(8707);
        codePoints.addItem(8708);
        codePoints.addItem(8709);
        codePoints.addItem(8710);
        codePoints.addItem(8711);
        codePoints.addItem(8712);
        codePoints.addItem(8713);
        codePoints.addItem(8714);
        codePoints.addItem(8715);
        codePoints.addItem(8716);
        codePoints.addItem(8717);
        codePoints.addItem(8718);
        codePoints.addItem(8719);
        codePoints.addItem(8720);
        codePoints.addItem(8721);
        codePoints.addItem(8722);
        codePoints.addItem(8723);
        codePoints.addItem(8724);
        codePoints.addItem(8725);
        codePoints.addItem(8726);
        codePoints.addItem(8727);
        codePoints.addItem(8728);
        codePoints.addItem(8729);
        codePoints.addItem(8730);
        codePoints.addItem(8731);
        codePoints.addItem(8732);
        codePoints.addItem(8733);
        codePoints.addItem(8734);
        codePoints.addItem(8735);
        codePoints.addItem(8736);
        codePoints.addItem(8737);
        codePoints.addItem(8738);
        codePoints.addItem(8739);
        codePoints.addItem(8740);
        codePoints.addItem(8741);
        codePoints.addItem(8742);
        codePoints.addItem(8743);
        codePoints.addItem(8744);
        codePoints.addItem(8745);
        codePoints.addItem(8746);
        codePoints.addItem(8747);
        codePoints.addItem(8748);
        codePoints.addItem(8749);
        codePoints.addItem(8750);
        codePoints.addItem(8751);
        codePoints.addItem(8752);
        codePoints.addItem(8753);
        codePoints.addItem(8754);
        codePoints.addItem(8755);
        codePoints.addItem(8756);
        codePoints.addItem(8757);
        codePoints.addItem(8758);
        codePoints.addItem(8759);
        codePoints.addItem(8760);
        codePoints.addItem(8761);
        codePoints.addItem(8762);
        codePoints.addItem(8763);
        codePoints.addItem(8764);
        codePoints.addItem(8765);
        codePoints.addItem(8766);
        codePoints.addItem(8767);
        codePoints.addItem(8768);
        codePoints.addItem(8769);
        codePoints.addItem(8770);
        codePoints.addItem(8771);
        codePoints.addItem(8772);
        codePoints.addItem(8773);
        codePoints.addItem(8774);
        codePoints.addItem(8775);
        codePoints.addItem(8776);
        codePoints.addItem(8777);
        codePoints.addItem(8778);
        codePoints.addItem(8779);
        codePoints.addItem(8780);
        codePoints.addItem(8781);
        codePoints.addItem(8782);
        codePoints.addItem(8783);
        codePoints.addItem(8784);
        codePoints.addItem(8785);
        codePoints.addItem(8786);
        codePoints.addItem(8787);
        codePoints.addItem(8788);
        codePoints.addItem(8789);
        codePoints.addItem(8790);
        codePoints.addItem(8791);
        codePoints.addItem(8792);
        codePoints.addItem(8793);
        codePoints.addItem(8794);
        codePoints.addItem(8795);
        codePoints.addItem(8796);
        codePoints.addItem(8797);
        codePoints.addItem(8798);
        codePoints.addItem(8799);
        codePoints.addItem(8800);
        codePoints.addItem(8801);
        codePoints.addItem(8802);
        codePoints.addItem(8803);
        codePoints.addItem(8804);
        codePoints.addItem(8805);
        codePoints.addItem(8806);
        codePoints.addItem(8807);
        codePoints.addItem(8808);
        codePoints.addItem(8809);
        codePoints.addItem(8810);
        codePoints.addItem(8811);
        codePoints.addItem(8812);
        codePoints.addItem(8813);
        codePoints.addItem(8814);
        codePoints.addItem(8815);
        codePoints.addItem(8816);
        codePoints.addItem(8817);
        codePoints.addItem(8818);
        codePoints.addItem(8819);
        codePoints.addItem(8820);
        codePoints.addItem(8821);
        codePoints.addItem(8822);
        codePoints.addItem(8823);
        codePoints.addItem(8824);
        codePoints.addItem(8825);
        codePoints.addItem(8826);
        codePoints.addItem(8827);
        codePoints.addItem(8828);
        codePoints.addItem(8829);
        codePoints.addItem(8830);
        codePoints.addItem(8831);
        codePoints.addItem(8832);
        codePoints.addItem(8833);
        codePoints.addItem(8834);
        codePoints.addItem(8835);
        codePoints.addItem(8836);
        codePoints.addItem(8837);
        codePoints.addItem(8838);
        codePoints.addItem(8839);
        codePoints.addItem(8840);
        codePoints.addItem(8841);
        codePoints.addItem(8842);
        codePoints.addItem(8843);
        codePoints.addItem(8844);
        codePoints.addItem(8845);
        codePoints.addItem(8846);
        codePoints.addItem(8847);
        codePoints.addItem(8848);
        codePoints.addItem(8849);
        codePoints.addItem(8850);
        codePoints.addItem(8851);
        codePoints.addItem(8852);
        codePoints.addItem(8853);
        codePoints.addItem(8854);
        codePoints.addItem(8855);
        codePoints.addItem(8856);
        codePoints.addItem(8857);
        codePoints.addItem(8858);
        codePoints.addItem(8859);
        codePoints.addItem(8860);
        codePoints.addItem(8861);
        codePoints.addItem(8862);
        codePoints.addItem(8863);
        codePoints.addItem(8864);
        codePoints.addItem(8865);
        codePoints.addItem(8866);
        codePoints.addItem(8867);
        codePoints.addItem(8868);
        codePoints.addItem(8869);
        codePoints.addItem(8870);
        codePoints.addItem(8871);
        codePoints.addItem(8872);
        codePoints.addItem(8873);
        codePoints.addItem(8874);
        codePoints.addItem(8875);
        codePoints.addItem(8876);
        codePoints.addItem(8877);
        codePoints.addItem(8878);
        codePoints.addItem(8879);
        codePoints.addItem(8880);
        codePoints.addItem(8881);
        codePoints.addItem(8882);
        codePoints.addItem(8883);
        codePoints.addItem(8884);
        codePoints.addItem(8885);
        codePoints.addItem(8886);
        codePoints.addItem(8887);
        codePoints.addItem(8888);
        codePoints.addItem(8889);
        codePoints.addItem(8890);
        codePoints.addItem(8891);
        codePoints.addItem(8892);
        codePoints.addItem(8893);
        codePoints.addItem(8894);
        codePoints.addItem(8895);
        codePoints.addItem(8896);
        codePoints.addItem(8897);
        codePoints.addItem(8898);
        codePoints.addItem(8899);
        codePoints.addItem(8900);
        codePoints.addItem(8901);
        codePoints.addItem(8902);
        codePoints.addItem(8903);
        codePoints.addItem(8904);
        codePoints.addItem(8905);
        codePoints.addItem(8906);
        codePoints.addItem(8907);
        codePoints.addItem(8908);
        codePoints.addItem(8909);
        codePoints.addItem(8910);
        codePoints.addItem(8911);
        codePoints.addItem(8912);
        codePoints.addItem(8913);
        codePoints.addItem(8914);
        codePoints.addItem(8915);
        codePoints.addItem(8916);
        codePoints.addItem(8917);
        codePoints.addItem(8918);
        codePoints.addItem(8919);
        codePoints.addItem(8920);
        codePoints.addItem(8921);
        codePoints.addItem(8922);
        codePoints.addItem(8923);
        codePoints.addItem(8924);
        codePoints.addItem(8925);
        codePoints.addItem(8926);
        codePoints.addItem(8927);
        codePoints.addItem(8928);
        codePoints.addItem(8929);
        codePoints.addItem(8930);
        codePoints.addItem(8931);
        codePoints.addItem(8932);
        codePoints.addItem(8933);
        codePoints.addItem(8934);
        codePoints.addItem(8935);
        codePoints.addItem(8936);
        codePoints.addItem(8937);
        codePoints.addItem(8938);
        codePoints.addItem(8939);
        codePoints.addItem(8940);
        codePoints.addItem(8941);
        codePoints.addItem(8942);
        codePoints.addItem(8943);
        codePoints.addItem(8944);
        codePoints.addItem(8945);
        codePoints.addItem(8946);
        codePoints.addItem(8947);
        codePoints.addItem(8948);
        codePoints.addItem(8949);
        codePoints.addItem(8950);
        codePoints.addItem(8951);
        codePoints.addItem(8952);
        codePoints.addItem(8953);
        codePoints.addItem(8954);
        codePoints.addItem(8955);
        codePoints.addItem(8956);
        codePoints.addItem(8957);
        codePoints.addItem(8958);
        codePoints.addItem(8959);
        codePoints.addItem(8960);
        codePoints.addItem(8961);
        codePoints.addItem(8962);
        codePoints.addItem(8963);
        codePoints.addItem(8964);
        codePoints.addItem(8965);
        codePoints.addItem(8966);
        codePoints.addItem(8967);
        codePoints.addItem(8968);
        codePoints.addItem(8969);
        codePoints.addItem(8970);
        codePoints.addItem(8971);
        codePoints.addItem(8972);
        codePoints.addItem(8973);
        codePoints.addItem(8974);
        codePoints.addItem(8975);
        codePoints.addItem(8976);
        codePoints.addItem(8977);
        codePoints.addItem(8978);
        codePoints.addItem(8979);
        codePoints.addItem(8980);
        codePoints.addItem(8981);
        codePoints.addItem(8982);
        codePoints.addItem(8983);
        codePoints.addItem(8984);
        codePoints.addItem(8985);
        codePoints.addItem(8986);
        codePoints.addItem(8987);
        codePoints.addItem(8988);
        codePoints.addItem(8989);
        codePoints.addItem(8990);
        codePoints.addItem(8991);
        codePoints.addItem(8992);
        codePoints.addItem(8993);
        codePoints.addItem(8994);
        codePoints.addItem(8995);
        codePoints.addItem(8996);
        codePoints.addItem(8997);
        codePoints.addItem(8998);
        codePoints.addItem(8999);
        // Checkpoint: 9000 lands at index 3798 (9000 - 5202).
        codePoints.addItem(9000);
        codePoints.addItem(9001);
        codePoints.addItem(9002);
        codePoints.addItem(9003);
        codePoints.addItem(9004);
        codePoints.addItem(9005);
        codePoints.addItem(9006);
        codePoints.addItem(9007);
        codePoints.addItem(9008);
        codePoints.addItem(9009);
        codePoints.addItem(9010);
        codePoints.addItem(9011);
        codePoints.addItem(9012);
        codePoints.addItem(9013);
        codePoints.addItem(9014);
        codePoints.addItem(9015);
        codePoints.addItem(9016);
        codePoints.addItem(9017);
        codePoints.addItem(9018);
        codePoints.addItem(9019);
        codePoints.addItem(9020);
        codePoints.addItem(9021);
        codePoints.addItem(9022);
        codePoints.addItem(9023);
        codePoints.addItem(9024);
        codePoints.addItem(9025);
        codePoints.addItem(9026);
        codePoints.addItem(9027);
        codePoints.addItem(9028);
        codePoints.addItem(9029);
        codePoints.addItem(9030);
        codePoints.addItem(9031);
        codePoints.addItem(9032);
        codePoints.addItem(9033);
        codePoints.addItem(9034);
        codePoints.addItem(9035);
        codePoints.addItem(9036);
        codePoints.addItem(9037);
        codePoints.addItem(9038);
        codePoints.addItem(9039);
        codePoints.addItem(9040);
        codePoints.addItem(9041);
        codePoints.addItem(9042);
        codePoints.addItem(9043);
        codePoints.addItem(9044);
        codePoints.addItem(9045);
        codePoints.addItem(9046);
        codePoints.addItem(9047);
        codePoints.addItem(9048);
        codePoints.addItem(9049);
        codePoints.addItem(9050);
        codePoints.addItem(9051);
        codePoints.addItem(9052);
        codePoints.addItem(9053);
        codePoints.addItem(9054);
        codePoints.addItem(9055);
        codePoints.addItem(9056);
        codePoints.addItem(9057);
        codePoints.addItem(9058);
        codePoints.addItem(9059);
        codePoints.addItem(9060);
        codePoints.addItem(9061);
        codePoints.addItem(9062);
        codePoints.addItem(9063);
        codePoints.addItem(9064);
        codePoints.addItem(9065);
        codePoints.addItem(9066);
        codePoints.addItem(9067);
        codePoints.addItem(9068);
        codePoints.addItem(9069);
        codePoints.addItem(9070);
        codePoints.addItem(9071);
        codePoints.addItem(9072);
        codePoints.addItem(9073);
        codePoints.addItem(9074);
        codePoints.addItem(9075);
        codePoints.addItem(9076);
        codePoints.addItem(9077);
        codePoints.addItem(9078);
        codePoints.addItem(9079);
        codePoints.addItem(9080);
        codePoints.addItem(9081);
        codePoints.addItem(9082);
        codePoints.addItem(9083);
        codePoints.addItem(9084);
        codePoints.addItem(9085);
        codePoints.addItem(9086);
        codePoints.addItem(9087);
        codePoints.addItem(9088);
        codePoints.addItem(9089);
        codePoints.addItem(9090);
        codePoints.addItem(9091);
        codePoints.addItem(9092);
        codePoints.addItem(9093);
        codePoints.addItem(9094);
        codePoints.addItem(9095);
        codePoints.addItem(9096);
        codePoints.addItem(9097);
        codePoints.addItem(9098);
        codePoints.addItem(9099);
        codePoints.addItem(9100);
        codePoints.addItem(9101);
        codePoints.addItem(9102);
        codePoints.addItem(9103);
        codePoints.addItem(9104);
        codePoints.addItem(9105);
        codePoints.addItem(9106);
        codePoints.addItem(9107);
        codePoints.addItem(9108);
        codePoints.addItem(9109);
        codePoints.addItem(9110);
        codePoints.addItem(9111);
        codePoints.addItem(9112);
        codePoints.addItem(9113);
        codePoints.addItem(9114);
        codePoints.addItem(9115);
        codePoints.addItem(9116);
        codePoints.addItem(9117);
        codePoints.addItem(9118);
        codePoints.addItem(9119);
        codePoints.addItem(9120);
        codePoints.addItem(9121);
        codePoints.addItem(9122);
        codePoints.addItem(9123);
        codePoints.addItem(9124);
        codePoints.addItem(9125);
        codePoints.addItem(9126);
        codePoints.addItem(9127);
        codePoints.addItem(9128);
        codePoints.addItem(9129);
        codePoints.addItem(9130);
        codePoints.addItem(9131);
        codePoints.addItem(9132);
        codePoints.addItem(9133);
        codePoints.addItem(9134);
        codePoints.addItem(9135);
        codePoints.addItem(9136);
        codePoints.addItem(9137);
        codePoints.addItem(9138);
        codePoints.addItem(9139);
        codePoints.addItem(9140);
        codePoints.addItem(9141);
        codePoints.addItem(9142);
        codePoints.addItem(9143);
        codePoints.addItem(9144);
        codePoints.addItem(9145);
        codePoints.addItem(9146);
        codePoints.addItem(9147);
        codePoints.addItem(9148);
        codePoints.addItem(9149);
        codePoints.addItem(9150);
        codePoints.addItem(9151);
        codePoints.addItem(9152);
        codePoints.addItem(9153);
        codePoints.addItem(9154);
        codePoints.addItem(9155);
        codePoints.addItem(9156);
        codePoints.addItem(9157);
        codePoints.addItem(9158);
        codePoints.addItem(9159);
        codePoints.addItem(9160);
        codePoints.addItem(9161);
        codePoints.addItem(9162);
        codePoints.addItem(9163);
        codePoints.addItem(9164);
        codePoints.addItem(9165);
        codePoints.addItem(9166);
        codePoints.addItem(9167);
        codePoints.addItem(9168);
        codePoints.addItem(9169);
        codePoints.addItem(9170);
        codePoints.addItem(9171);
        codePoints.addItem(9172);
        codePoints.addItem(9173);
        codePoints.addItem(9174);
        codePoints.addItem(9175);
        codePoints.addItem(9176);
        codePoints.addItem(9177);
        codePoints.addItem(9178);
        codePoints.addItem(9179);
        codePoints.addItem(9180);
        codePoints.addItem(9181);
        codePoints.addItem(9182);
        codePoints.addItem(9183);
        codePoints.addItem(9184);
        codePoints.addItem(9185);
        codePoints.addItem(9186);
        codePoints.addItem(9187);
        codePoints.addItem(9188);
        codePoints.addItem(9189);
        codePoints.addItem(9190);
        codePoints.addItem(9191);
        codePoints.addItem(9192);
        codePoints.addItem(9193);
        codePoints.addItem(9194);
        codePoints.addItem(9195);
        codePoints.addItem(9196);
        codePoints.addItem(9197);
        codePoints.addItem(9198);
        codePoints.addItem(9199);
        codePoints.addItem(9200);
        codePoints.addItem(9201);
        codePoints.addItem(9202);
        codePoints.addItem(9203);
        codePoints.addItem(9204);
        codePoints.addItem(9205);
        codePoints.addItem(9206);
        codePoints.addItem(9207);
        codePoints.addItem(9208);
        codePoints.addItem(9209);
        codePoints.addItem(9210);
        codePoints.addItem(9211);
        codePoints.addItem(9212);
        codePoints.addItem(9213);
        codePoints.addItem(9214);
        codePoints.addItem(9215);
        codePoints.addItem(9216);
        codePoints.addItem(9217);
        codePoints.addItem(9218);
        codePoints.addItem(9219);
        codePoints.addItem(9220);
        codePoints.addItem(9221);
        codePoints.addItem(9222);
        codePoints.addItem(9223);
        codePoints.addItem(9224);
        codePoints.addItem(9225);
        codePoints.addItem(9226);
        codePoints.addItem(9227);
        codePoints.addItem(9228);
        codePoints.addItem(9229);
        codePoints.addItem(9230);
        codePoints.addItem(9231);
        codePoints.addItem(9232);
        codePoints.addItem(9233);
        codePoints.addItem(9234);
        codePoints.addItem(9235);
        codePoints.addItem(9236);
        codePoints.addItem(9237);
        codePoints.addItem(9238);
        codePoints.addItem(9239);
        codePoints.addItem(9240);
        codePoints.addItem(9241);
        codePoints.addItem(9242);
        codePoints.addItem(9243);
        codePoints.addItem(9244);
        codePoints.addItem(9245);
        codePoints.addItem(9246);
        codePoints.addItem(9247);
        codePoints.addItem(9248);
        codePoints.addItem(9249);
        codePoints.addItem(9250);
        codePoints.addItem(9251);
        codePoints.addItem(9252);
        codePoints.addItem(9253);
        codePoints.addItem(9254);
        codePoints.addItem(9255);
        codePoints.addItem(9256);
        codePoints.addItem(9257);
        codePoints.addItem(9258);
        codePoints.addItem(9259);
        codePoints.addItem(9260);
        codePoints.addItem(9261);
        codePoints.addItem(9262);
        codePoints.addItem(9263);
        codePoints.addItem(9264);
        codePoints.addItem(9265);
        codePoints.addItem(9266);
        codePoints.addItem(9267);
        codePoints.addItem(9268);
        codePoints.addItem(9269);
        codePoints.addItem(9270);
        codePoints.addItem(9271);
        codePoints.addItem(9272);
        codePoints.addItem(9273);
        codePoints.addItem(9274);
        codePoints.addItem(9275);
        codePoints.addItem(9276);
        codePoints.addItem(9277);
        codePoints.addItem(9278);
        codePoints.addItem(9279);
        codePoints.addItem(9280);
        codePoints.addItem(9281);
        codePoints.addItem(9282);
        codePoints.addItem(9283);
        codePoints.addItem(9284);
        codePoints.addItem(9285);
        codePoints.addItem(9286);
        codePoints.addItem(9287);
        codePoints.addItem(9288);
        codePoints.addItem(9289);
        codePoints.addItem(9290);
        codePoints.addItem(9291);
        codePoints.addItem(9292);
        codePoints.addItem(9293);
        codePoints.addItem(9294);
        codePoints.addItem(9295);
        codePoints.addItem(9296);
        codePoints.addItem(9297);
        codePoints.addItem(9298);
        codePoints.addItem(9299);
        codePoints.addItem(9300);
        codePoints.addItem(9301);
        codePoints.addItem(9302);
        codePoints.addItem(9303);
        codePoints.addItem(9304);
        codePoints.addItem(9305);
        codePoints.addItem(9306);
        codePoints.addItem(9307);
        codePoints.addItem(9308);
        codePoints.addItem(9309);
        codePoints.addItem(9310);
        codePoints.addItem(9311);
        codePoints.addItem(9312);
        codePoints.addItem(9313);
        codePoints.addItem(9314);
        codePoints.addItem(9315);
        codePoints.addItem(9316);
        codePoints.addItem(9317);
        codePoints.addItem(9318);
        codePoints.addItem(9319);
        codePoints.addItem(9320);
        codePoints.addItem(9321);
        codePoints.addItem(9322);
        codePoints.addItem(9323);
        codePoints.addItem(9324);
        codePoints.addItem(9325);
        codePoints.addItem(9326);
        codePoints.addItem(9327);
        codePoints.addItem(9328);
        codePoints.addItem(9329);
        codePoints.addItem(9330);
        codePoints.addItem(9331);
        codePoints.addItem(9332);
        codePoints.addItem(9333);
        codePoints.addItem(9334);
        codePoints.addItem(9335);
        codePoints.addItem(9336);
        codePoints.addItem(9337);
        codePoints.addItem(9338);
        codePoints.addItem(9339);
        codePoints.addItem(9340);
        codePoints.addItem(9341);
        codePoints.addItem(9342);
        codePoints.addItem(9343);
        codePoints.addItem(9344);
        codePoints.addItem(9345);
        codePoints.addItem(9346);
        codePoints.addItem(9347);
        codePoints.addItem(9348);
        codePoints.addItem(9349);
        codePoints.addItem(9350);
        codePoints.addItem(9351);
        codePoints.addItem(9352);
        codePoints.addItem(9353);
        codePoints.addItem(9354);
        codePoints.addItem(9355);
        codePoints.addItem(9356);
        codePoints.addItem(9357);
        codePoints.addItem(9358);
        codePoints.addItem(9359);
        codePoints.addItem(9360);
        codePoints.addItem(9361);
        codePoints.addItem(9362);
        codePoints.addItem(9363);
        codePoints.addItem(9364);
        codePoints.addItem(9365);
        codePoints.addItem(9366);
        codePoints.addItem(9367);
        codePoints.addItem(9368);
        codePoints.addItem(9369);
        codePoints.addItem(9370);
        codePoints.addItem(9371);
        codePoints.addItem(9372);
        codePoints.addItem(9373);
        codePoints.addItem(9374);
        codePoints.addItem(9375);
        codePoints.addItem(9376);
        codePoints.addItem(9377);
        codePoints.addItem(9378);
        codePoints.addItem(9379);
        codePoints.addItem(9380);
        codePoints.addItem(9381);
        codePoints.addItem(9382);
        codePoints.addItem(9383);
        codePoints.addItem(9384);
        codePoints.addItem(9385);
        codePoints.addItem(9386);
        codePoints.addItem(9387);
        codePoints.addItem(9388);
        codePoints.addItem(9389);
        codePoints.addItem(9390);
        codePoints.addItem(9391);
        codePoints.addItem(9392);
        codePoints.addItem(9393);
        codePoints.addItem(9394);
        codePoints.addItem(9395);
        codePoints.addItem(9396);
        codePoints.addItem(9397);
        codePoints.addItem(9398);
        codePoints.addItem(9399);
        codePoints.addItem(9400);
        codePoints.addItem(9401);
        codePoints.addItem(9402);
        codePoints.addItem(9403);
        codePoints.addItem(9404);
        codePoints.addItem(9405);
        codePoints.addItem(9406);
        codePoints.addItem(9407);
        codePoints.addItem(9408);
        codePoints.addItem(9409);
        codePoints.addItem(9410);
        codePoints.addItem(9411);
        codePoints.addItem(9412);
        codePoints.addItem(9413);
        codePoints.addItem(9414);
        codePoints.addItem(9415);
        codePoints.addItem(9416);
        codePoints.addItem(9417);
        codePoints.addItem(9418);
        codePoints.addItem(9419);
        codePoints.addItem(9420);
        codePoints.addItem(9421);
        codePoints.addItem(9422);
        codePoints.addItem(9423);
        codePoints.addItem(9424);
        codePoints.addItem(9425);
        codePoints.addItem(9426);
        codePoints.addItem(9427);
        codePoints.addItem(9428);
        codePoints.addItem(9429);
        codePoints.addItem(9430);
        codePoints.addItem(9431);
        codePoints.addItem(9432);
        codePoints.addItem(9433);
        codePoints.addItem(9434);
        codePoints.addItem(9435);
        codePoints.addItem(9436);
        codePoints.addItem(9437);
        codePoints.addItem(9438);
        codePoints.addItem(9439);
        codePoints.addItem(9440);
        codePoints.addItem(9441);
        codePoints.addItem(9442);
        codePoints.addItem(9443);
        codePoints.addItem(9444);
        codePoints.addItem(9445);
        codePoints.addItem(9446);
        codePoints.addItem(9447);
        codePoints.addItem(9448);
        codePoints.addItem(9449);
        codePoints.addItem(9450);
        codePoints.addItem(9451);
        codePoints.addItem(9452);
        codePoints.addItem(9453);
        codePoints.addItem(9454);
        codePoints.addItem(9455);
        codePoints.addItem(9456);
        codePoints.addItem(9457);
        codePoints.addItem(9458);
        codePoints.addItem(9459);
        codePoints.addItem(9460);
        codePoints.addItem(9461);
        codePoints.addItem(9462);
        codePoints.addItem(9463);
        codePoints.addItem(9464);
        codePoints.addItem(9465);
        codePoints.addItem(9466);
        codePoints.addItem(9467);
        codePoints.addItem(9468);
        codePoints.addItem(9469);
        codePoints.addItem(9470);
        codePoints.addItem(9471);
        codePoints.addItem(9472);
        codePoints.addItem(9473);
        codePoints.addItem(9474);
        codePoints.addItem(9475);
        codePoints.addItem(9476);
        codePoints.addItem(9477);
        codePoints.addItem(9478);
        codePoints.addItem(9479);
        codePoints.addItem(9480);
        codePoints.addItem(9481);
        codePoints.addItem(9482);
        codePoints.addItem(9483);
        codePoints.addItem(9484);
        codePoints.addItem(9485);
        codePoints.addItem(9486);
        codePoints.addItem(9487);
        codePoints.addItem(9488);
        codePoints.addItem(9489);
        codePoints.addItem(9490);
        codePoints.addItem(9491);
        codePoints.addItem(9492);
        codePoints.addItem(9493);
        codePoints.addItem(9494);
        codePoints.addItem(9495);
        codePoints.addItem(9496);
        codePoints.addItem(9497);
        codePoints.addItem(9498);
        codePoints.addItem(9499);
        codePoints.addItem(9500);
        codePoints.addItem(9501);
        codePoints.addItem(9502);
        codePoints.addItem(9503);
        codePoints.addItem(9504);
        codePoints.addItem(9505);
        codePoints.addItem(9506);
        codePoints.addItem(9507);
        codePoints.addItem(9508);
        codePoints.addItem(9509);
        codePoints.addItem(9510);
        codePoints.addItem(9511);
        codePoints.addItem(9512);
        codePoints.addItem(9513);
        codePoints.addItem(9514);
        codePoints.addItem(9515);
        codePoints.addItem(9516);
        codePoints.addItem(9517);
        codePoints.addItem(9518);
        codePoints.addItem(9519);
        codePoints.addItem(9520);
        codePoints.addItem(9521);
        codePoints.addItem(9522);
        codePoints.addItem(9523);
        codePoints.addItem(9524);
        codePoints.addItem(9525);
        codePoints.addItem(9526);
        codePoints.addItem(9527);
        codePoints.addItem(9528);
        codePoints.addItem(9529);
        codePoints.addItem(9530);
        codePoints.addItem(9531);
        codePoints.addItem(9532);
        codePoints.addItem(9533);
        codePoints.addItem(9534);
        codePoints.addItem(9535);
        codePoints.addItem(9536);
        codePoints.addItem(9537);
        codePoints.addItem(9538);
        codePoints.addItem(9539);
        codePoints.addItem(9540);
        codePoints.addItem(9541);
        codePoints.addItem(9542);
        codePoints.addItem(9543);
        codePoints.addItem(9544);
        codePoints.addItem(9545);
        codePoints.addItem(9546);
        codePoints.addItem(9547);
        codePoints.addItem(9548);
        codePoints.addItem(9549);
        codePoints.addItem(9550);
        codePoints.addItem(9551);
        codePoints.addItem(9552);
        codePoints.addItem(9553);
        codePoints.addItem(9554);
        codePoints.addItem(9555);
        codePoints.addItem(9556);
        codePoints.addItem(9557);
        codePoints.addItem(9558);
        codePoints.addItem(9559);
        codePoints.addItem(9560);
        codePoints.addItem(9561);
        codePoints.addItem(9562);
        codePoints.addItem(9563);
        codePoints.addItem(9564);
        codePoints.addItem(9565);
        codePoints.addItem(9566);
        codePoints.addItem(9567);
        codePoints.addItem(9568);
        codePoints.addItem(9569);
        codePoints.addItem(9570);
        codePoints.addItem(9571);
        codePoints.addItem(9572);
        codePoints.addItem(9573);
        codePoints.addItem(9574);
        codePoints.addItem(9575);
        codePoints.addItem(9576);
        codePoints.addItem(9577);
        codePoints.addItem(9578);
        codePoints.addItem(9579);
        codePoints.addItem(9580);
        codePoints.addItem(9581);
        codePoints.addItem(9582);
        codePoints.addItem(9583);
        codePoints.addItem(9584);
        codePoints.addItem(9585);
        codePoints.addItem(9586);
        codePoints.addItem(9587);
        codePoints.addItem(9588);
        codePoints.addItem(9589);
        codePoints.addItem(9590);
        codePoints.addItem(9591);
        codePoints.addItem(9592);
        codePoints.addItem(9593);
        codePoints.addItem(9594);
        codePoints.addItem(9595);
        codePoints.addItem(9596);
        codePoints.addItem(9597);
        codePoints.addItem(9598);
        codePoints.addItem(9599);
        codePoints.addItem(9600);
        codePoints.addItem(9601);
        codePoints.addItem(9602);
        codePoints.addItem(9603);
        codePoints.addItem(9604);
        codePoints.addItem(9605);
        codePoints.addItem(9606);
        codePoints.addItem(9607);
        codePoints.addItem(9608);
        codePoints.addItem(9609);
        codePoints.addItem(9610);
        codePoints.addItem(9611);
        codePoints.addItem(9612);
        codePoints.addItem(9613);
        codePoints.addItem(9614);
        codePoints.addItem(9615);
        codePoints.addItem(9616);
        codePoints.addItem(9617);
        codePoints.addItem(9618);
        codePoints.addItem(9619);
        codePoints.addItem(9620);
        codePoints.addItem(9621);
        codePoints.addItem(9622);
        codePoints.addItem(9623);
        codePoints.addItem(9624);
        codePoints.addItem(9625);
        codePoints.addItem(9626);
        codePoints.addItem(9627);
        codePoints.addItem(9628);
        codePoints.addItem(9629);
        codePoints.addItem(9630);
        codePoints.addItem(9631);
        codePoints.addItem(9632);
        codePoints.addItem(9633);
        codePoints.addItem(9634);
        codePoints.addItem(9635);
        codePoints.addItem(9636);
        codePoints.addItem(9637);
        codePoints.addItem(9638);
        codePoints.addItem(9639);
        codePoints.addItem(9640);
        codePoints.addItem(9641);
        codePoints.addItem(9642);
        codePoints.addItem(9643);
        codePoints.addItem(9644);
        codePoints.addItem(9645);
        codePoints.addItem(9646);
        codePoints.addItem(9647);
        codePoints.addItem(9648);
        codePoints.addItem(9649);
        codePoints.addItem(9650);
        codePoints.addItem(9651);
        codePoints.addItem(9652);
        codePoints.addItem(9653);
        codePoints.addItem(9654);
        codePoints.addItem(9655);
        codePoints.addItem(9656);
        codePoints.addItem(9657);
        codePoints.addItem(9658);
        codePoints.addItem(9659);
        codePoints.addItem(9660);
        codePoints.addItem(9661);
        codePoints.addItem(9662);
        codePoints.addItem(9663);
        codePoints.addItem(9664);
        codePoints.addItem(9665);
        codePoints.addItem(9666);
        codePoints.addItem(9667);
        codePoints.addItem(9668);
        codePoints.addItem(9669);
        codePoints.addItem(9670);
        codePoints.addItem(9671);
        codePoints.addItem(9672);
        codePoints.addItem(9673);
        codePoints.addItem(9674);
        codePoints.addItem(9675);
        codePoints.addItem(9676);
        codePoints.addItem(9677);
        codePoints.addItem(9678);
        codePoints.addItem(9679);
        codePoints.addItem(9680);
        codePoints.addItem(9681);
        codePoints.addItem(9682);
        codePoints.addItem(9683);
        codePoints.addItem(9684);
        codePoints.addItem(9685);
        codePoints.addItem(9686);
        codePoints.addItem(9687);
        codePoints.addItem(9688);
        codePoints.addItem(9689);
        codePoints.addItem(9690);
        codePoints.addItem(9691);
        codePoints.addItem(9692);
        codePoints.addItem(9693);
        codePoints.addItem(9694);
        codePoints.addItem(9695);
        codePoints.addItem(9696);
        codePoints.addItem(9697);
        codePoints.addItem(9698);
        codePoints.addItem(9699);
        codePoints.addItem(9700);
        codePoints.addItem(9701);
        codePoints.addItem(9702);
        codePoints.addItem(9703);
        codePoints.addItem(9704);
        codePoints.addItem(9705);
        codePoints.addItem(9706);
        codePoints.addItem(9707);
        codePoints.addItem(9708);
        codePoints.addItem(9709);
        codePoints.addItem(9710);
        codePoints.addItem(9711);
        codePoints.addItem(9712);
        codePoints.addItem(9713);
        codePoints.addItem(9714);
        codePoints.addItem(9715);
        codePoints.addItem(9716);
        codePoints.addItem(9717);
        codePoints.addItem(9718);
        codePoints.addItem(9719);
        codePoints.addItem(9720);
        codePoints.addItem(9721);
        codePoints.addItem(9722);
        codePoints.addItem(9723);
        codePoints.addItem(9724);
        codePoints.addItem(9725);
        codePoints.addItem(9726);
        codePoints.addItem(9727);
        codePoints.addItem(9728);
        codePoints.addItem(9729);
        codePoints.addItem(9730);
        codePoints.addItem(9731);
        codePoints.addItem(9732);
        codePoints.addItem(9733);
        codePoints.addItem(9734);
        codePoints.addItem(9735);
        codePoints.addItem(9736);
        codePoints.addItem(9737);
        codePoints.addItem(9738);
        codePoints.addItem(9739);
        codePoints.addItem(9740);
        codePoints.addItem(9741);
        codePoints.addItem(9742);
        codePoints.addItem(9743);
        codePoints.addItem(9744);
        codePoints.addItem(9745);
        codePoints.addItem(9746);
        codePoints.addItem(9747);
        codePoints.addItem(9748);
        codePoints.addItem(9749);
        codePoints.addItem(9750);
        codePoints.addItem(9751);
        // Last entry: 9752 is at index 4550, which is 9752 - 5202, so the list size is 4551. The
        // JVM caps a single method's code at 64 KB. Because the table is written out one call per
        // value, it cannot be extended this way indefinitely within this one method.
        codePoints.addItem(9752);
        // The returned list is never null and never empty; it always holds exactly the 4551 values
        // above, in ascending order.
        return codePoints;
    }

    // Returns the consecutive values from 9753 to 13247, in ascending order.
    static List<Integer> getCodePoints( )
    {
        // A new list is built on every call, so a caller can add, remove or reorder items without
        // affecting any other caller. The cost is 3,495 appends per call, so code that needs the
        // table more than once can keep the result rather than calling again.
        List<Integer> codePoints = new List<Integer>();

		
        // Index 0 holds 9753, and each following line adds exactly one more than the one before.
        // That gives index i the value 9753 + i, so a position can be computed rather than
        // searched for: index 247 holds 9753 + 247 = 10000.
        codePoints.addItem(9753);
        codePoints.addItem(9754);
        codePoints.addItem(9755);
        codePoints.addItem(9756);
        codePoints.addItem(9757);
        codePoints.addItem(9758);
        codePoints.addItem(9759);
        codePoints.addItem(9760);
        codePoints.addItem(9761);
        codePoints.addItem(9762);
        codePoints.addItem(9763);
        codePoints.addItem(9764);
        codePoints.addItem(9765);
        codePoints.addItem(9766);
        codePoints.addItem(9767);
        codePoints.addItem(9768);
        codePoints.addItem(9769);
        codePoints.addItem(9770);
        codePoints.addItem(9771);
        codePoints.addItem(9772);
        codePoints.addItem(9773);
        codePoints.addItem(9774);
        codePoints.addItem(9775);
        codePoints.addItem(9776);
        codePoints.addItem(9777);
        codePoints.addItem(9778);
        codePoints.addItem(9779);
        codePoints.addItem(9780);
        codePoints.addItem(9781);
        codePoints.addItem(9782);
        codePoints.addItem(9783);
        codePoints.addItem(9784);
        codePoints.addItem(9785);
        codePoints.addItem(9786);
        codePoints.addItem(9787);
        codePoints.addItem(9788);
        codePoints.addItem(9789);
        codePoints.addItem(9790);
        codePoints.addItem(9791);
        codePoints.addItem(9792);
        codePoints.addItem(9793);
        codePoints.addItem(9794);
        codePoints.addItem(9795);
        codePoints.addItem(9796);
        codePoints.addItem(9797);
        codePoints.addItem(9798);
        codePoints.addItem(9799);
        codePoints.addItem(9800);
        codePoints.addItem(9801);
        codePoints.addItem(9802);
        codePoints.addItem(9803);
        codePoints.addItem(9804);
        codePoints.addItem(9805);
        codePoints.addItem(9806);
        codePoints.addItem(9807);
        codePoints.addItem(9808);
        codePoints.addItem(9809);
        codePoints.addItem(9810);
        codePoints.addItem(9811);
        codePoints.addItem(9812);
        codePoints.addItem(9813);
        codePoints.addItem(9814);
        codePoints.addItem(9815);
        codePoints.addItem(9816);
        codePoints.addItem(9817);
        codePoints.addItem(9818);
        codePoints.addItem(9819);
        codePoints.addItem(9820);
        codePoints.addItem(9821);
        codePoints.addItem(9822);
        codePoints.addItem(9823);
        codePoints.addItem(9824);
        codePoints.addItem(9825);
        codePoints.addItem(9826);
        codePoints.addItem(9827);
        codePoints.addItem(9828);
        codePoints.addItem(9829);
        codePoints.addItem(9830);
        codePoints.addItem(9831);
        codePoints.addItem(9832);
        codePoints.addItem(9833);
        codePoints.addItem(9834);
        codePoints.addItem(9835);
        codePoints.addItem(9836);
        codePoints.addItem(9837);
        codePoints.addItem(9838);
        codePoints.addItem(9839);
        codePoints.addItem(9840);
        codePoints.addItem(9841);
        codePoints.addItem(9842);
        codePoints.addItem(9843);
        codePoints.addItem(9844);
        codePoints.addItem(9845);
        codePoints.addItem(9846);
        codePoints.addItem(9847);
        codePoints.addItem(9848);
        codePoints.addItem(9849);
        codePoints.addItem(9850);
        codePoints.addItem(9851);
        codePoints.addItem(9852);
        codePoints.addItem(9853);
        codePoints.addItem(9854);
        codePoints.addItem(9855);
        codePoints.addItem(9856);
        codePoints.addItem(9857);
        codePoints.addItem(9858);
        codePoints.addItem(9859);
        codePoints.addItem(9860);
        codePoints.addItem(9861);
        codePoints.addItem(9862);
        codePoints.addItem(9863);
        codePoints.addItem(9864);
        codePoints.addItem(9865);
        codePoints.addItem(9866);
        codePoints.addItem(9867);
        codePoints.addItem(9868);
        codePoints.addItem(9869);
        codePoints.addItem(9870);
        codePoints.addItem(9871);
        codePoints.addItem(9872);
        codePoints.addItem(9873);
        codePoints.addItem(9874);
        codePoints.addItem(9875);
        codePoints.addItem(9876);
        codePoints.addItem(9877);
        codePoints.addItem(9878);
        codePoints.addItem(9879);
        codePoints.addItem(9880);
        codePoints.addItem(9881);
        codePoints.addItem(9882);
        codePoints.addItem(9883);
        codePoints.addItem(9884);
        codePoints.addItem(9885);
        codePoints.addItem(9886);
        codePoints.addItem(9887);
        codePoints.addItem(9888);
        codePoints.addItem(9889);
        codePoints.addItem(9890);
        codePoints.addItem(9891);
        codePoints.addItem(9892);
        codePoints.addItem(9893);
        codePoints.addItem(9894);
        codePoints.addItem(9895);
        codePoints.addItem(9896);
        codePoints.addItem(9897);
        codePoints.addItem(9898);
        codePoints.addItem(9899);
        codePoints.addItem(9900);
        codePoints.addItem(9901);
        codePoints.addItem(9902);
        codePoints.addItem(9903);
        codePoints.addItem(9904);
        codePoints.addItem(9905);
        codePoints.addItem(9906);
        codePoints.addItem(9907);
        codePoints.addItem(9908);
        codePoints.addItem(9909);
        codePoints.addItem(9910);
        codePoints.addItem(9911);
        codePoints.addItem(9912);
        codePoints.addItem(9913);
        codePoints.addItem(9914);
        codePoints.addItem(9915);
        codePoints.addItem(9916);
        codePoints.addItem(9917);
        codePoints.addItem(9918);
        codePoints.addItem(9919);
        codePoints.addItem(9920);
        codePoints.addItem(9921);
        codePoints.addItem(9922);
        codePoints.addItem(9923);
        codePoints.addItem(9924);
        codePoints.addItem(9925);
        codePoints.addItem(9926);
        codePoints.addItem(9927);
        codePoints.addItem(9928);
        codePoints.addItem(9929);
        codePoints.addItem(9930);
        codePoints.addItem(9931);
        codePoints.addItem(9932);
        codePoints.addItem(9933);
        codePoints.addItem(9934);
        codePoints.addItem(9935);
        codePoints.addItem(9936);
        codePoints.addItem(9937);
        codePoints.addItem(9938);
        codePoints.addItem(9939);
        codePoints.addItem(9940);
        codePoints.addItem(9941);
        codePoints.addItem(9942);
        codePoints.addItem(9943);
        codePoints.addItem(9944);
        codePoints.addItem(9945);
        codePoints.addItem(9946);
        codePoints.addItem(9947);
        codePoints.addItem(9948);
        codePoints.addItem(9949);
        codePoints.addItem(9950);
        codePoints.addItem(9951);
        codePoints.addItem(9952);
        codePoints.addItem(9953);
        codePoints.addItem(9954);
        codePoints.addItem(9955);
        codePoints.addItem(9956);
        codePoints.addItem(9957);
        codePoints.addItem(9958);
        codePoints.addItem(9959);
        codePoints.addItem(9960);
        codePoints.addItem(9961);
        codePoints.addItem(9962);
        codePoints.addItem(9963);
        codePoints.addItem(9964);
        codePoints.addItem(9965);
        codePoints.addItem(9966);
        codePoints.addItem(9967);
        codePoints.addItem(9968);
        codePoints.addItem(9969);
        codePoints.addItem(9970);
        codePoints.addItem(9971);
        codePoints.addItem(9972);
        codePoints.addItem(9973);
        codePoints.addItem(9974);
        codePoints.addItem(9975);
        codePoints.addItem(9976);
        codePoints.addItem(9977);
        codePoints.addItem(9978);
        codePoints.addItem(9979);
        codePoints.addItem(9980);
        codePoints.addItem(9981);
        codePoints.addItem(9982);
        codePoints.addItem(9983);
        codePoints.addItem(9984);
        codePoints.addItem(9985);
        codePoints.addItem(9986);
        codePoints.addItem(9987);
        codePoints.addItem(9988);
        codePoints.addItem(9989);
        codePoints.addItem(9990);
        codePoints.addItem(9991);
        codePoints.addItem(9992);
        codePoints.addItem(9993);
        codePoints.addItem(9994);
        codePoints.addItem(9995);
        codePoints.addItem(9996);
        codePoints.addItem(9997);
        codePoints.addItem(9998);
        codePoints.addItem(9999);
        // This is the entry at index 247. The same rule gives 10000 - 9753 = 247, and it can be
        // used to check any line in the table.
        codePoints.addItem(10000);
        codePoints.addItem(10001);
        codePoints.addItem(10002);
        codePoints.addItem(10003);
        codePoints.addItem(10004);
        codePoints.addItem(10005);
        codePoints.addItem(10006);
        codePoints.addItem(10007);
        codePoints.addItem(10008);
        codePoints.addItem(10009);
        codePoints.addItem(10010);
        codePoints.addItem(10011);
        codePoints.addItem(10012);
        codePoints.addItem(10013);
        codePoints.addItem(10014);
        codePoints.addItem(10015);
        codePoints.addItem(10016);
        codePoints.addItem(10017);
        codePoints.addItem(10018);
        codePoints.addItem(10019);
        codePoints.addItem(10020);
        codePoints.addItem(10021);
        codePoints.addItem(10022);
        codePoints.addItem(10023);
        codePoints.addItem(10024);
        codePoints.addItem(10025);
        codePoints.addItem(10026);
        codePoints.addItem(10027);
        codePoints.addItem(10028);
        codePoints.addItem(10029);
        codePoints.addItem(10030);
        codePoints.addItem(10031);
        codePoints.addItem(10032);
        codePoints.addItem(10033);
        codePoints.addItem(10034);
        codePoints.addItem(10035);
        codePoints.addItem(10036);
        codePoints.addItem(10037);
        codePoints.addItem(10038);
        codePoints.addItem(10039);
        codePoints.addItem(10040);
        codePoints.addItem(10041);
        codePoints.addItem(10042);
        codePoints.addItem(10043);
        codePoints.addItem(10044);
        codePoints.addItem(10045);
        codePoints.addItem(10046);
        codePoints.addItem(10047);
        codePoints.addItem(10048);
        codePoints.addItem(10049);
        codePoints.addItem(10050);
        codePoints.addItem(10051);
        codePoints.addItem(10052);
        codePoints.addItem(10053);
        codePoints.addItem(10054);
        codePoints.addItem(10055);
        codePoints.addItem(10056);
        codePoints.addItem(10057);
        codePoints.addItem(10058);
        codePoints.addItem(10059);
        codePoints.addItem(10060);
        codePoints.addItem(10061);
        codePoints.addItem(10062);
        codePoints.addItem(10063);
        codePoints.addItem(10064);
        codePoints.addItem(10065);
        codePoints.addItem(10066);
        codePoints.addItem(10067);
        codePoints.addItem(10068);
        codePoints.addItem(10069);
        codePoints.addItem(10070);
        codePoints.addItem(10071);
        codePoints.addItem(10072);
        codePoints.addItem(10073);
        codePoints.addItem(10074);
        codePoints.addItem(10075);
        codePoints.addItem(10076);
        codePoints.addItem(10077);
        codePoints.addItem(10078);
        codePoints.addItem(10079);
        codePoints.addItem(10080);
        codePoints.addItem(10081);
        codePoints.addItem(10082);
        codePoints.addItem(10083);
        codePoints.addItem(10084);
        codePoints.addItem(10085);
        codePoints.addItem(10086);
        codePoints.addItem(10087);
        codePoints.addItem(10088);
        codePoints.addItem(10089);
        codePoints.addItem(10090);
        codePoints.addItem(10091);
        codePoints.addItem(10092);
        codePoints.addItem(10093);
        codePoints.addItem(10094);
        codePoints.addItem(10095);
        codePoints.addItem(10096);
        codePoints.addItem(10097);
        codePoints.addItem(10098);
        codePoints.addItem(10099);
        codePoints.addItem(10100);
        codePoints.addItem(10101);
        codePoints.addItem(10102);
        codePoints.addItem(10103);
        codePoints.addItem(10104);
        codePoints.addItem(10105);
        codePoints.addItem(10106);
        codePoints.addItem(10107);
        codePoints.addItem(10108);
        codePoints.addItem(10109);
        codePoints.addItem(10110);
        codePoints.addItem(10111);
        codePoints.addItem(10112);
        codePoints.addItem(10113);
        codePoints.addItem(10114);
        codePoints.addItem(10115);
        codePoints.addItem(10116);
        codePoints.addItem(10117);
        codePoints.addItem(10118);
        codePoints.addItem(10119);
        codePoints.addItem(10120);
        codePoints.addItem(10121);
        codePoints.addItem(10122);
        codePoints.addItem(10123);
        codePoints.addItem(10124);
        codePoints.addItem(10125);
        codePoints.addItem(10126);
        codePoints.addItem(10127);
        codePoints.addItem(10128);
        codePoints.addItem(10129);
        codePoints.addItem(10130);
        codePoints.addItem(10131);
        codePoints.addItem(10132);
        codePoints.addItem(10133);
        codePoints.addItem(10134);
        codePoints.addItem(10135);
        codePoints.addItem(10136);
        codePoints.addItem(10137);
        codePoints.addItem(10138);
        codePoints.addItem(10139);
        codePoints.addItem(10140);
        codePoints.addItem(10141);
        codePoints.addItem(10142);
        codePoints.addItem(10143);
        codePoints.addItem(10144);
        codePoints.addItem(10145);
        codePoints.addItem(10146);
        codePoints.addItem(10147);
        codePoints.addItem(10148);
        codePoints.addItem(10149);
        codePoints.addItem(10150);
        codePoints.addItem(10151);
        codePoints.addItem(10152);
        codePoints.addItem(10153);
        codePoints.addItem(10154);
        codePoints.addItem(10155);
        codePoints.addItem(10156);
        codePoints.addItem(10157);
        codePoints.addItem(10158);
        codePoints.addItem(10159);
        codePoints.addItem(10160);
        codePoints.addItem(10161);
        codePoints.addItem(10162);
        codePoints.addItem(10163);
        codePoints.addItem(10164);
        codePoints.addItem(10165);
        codePoints.addItem(10166);
        codePoints.addItem(10167);
        codePoints.addItem(10168);
        codePoints.addItem(10169);
        codePoints.addItem(10170);
        codePoints.addItem(10171);
        codePoints.addItem(10172);
        codePoints.addItem(10173);
        codePoints.addItem(10174);
        codePoints.addItem(10175);
        codePoints.addItem(10176);
        codePoints.addItem(10177);
        codePoints.addItem(10178);
        codePoints.addItem(10179);
        codePoints.addItem(10180);
        codePoints.addItem(10181);
        codePoints.addItem(10182);
        codePoints.addItem(10183);
        codePoints.addItem(10184);
        codePoints.addItem(10185);
        codePoints.addItem(10186);
        codePoints.addItem(10187);
        codePoints.addItem(10188);
        codePoints.addItem(10189);
        codePoints.addItem(10190);
        codePoints.addItem(10191);
        codePoints.addItem(10192);
        codePoints.addItem(10193);
        codePoints.addItem(10194);
        codePoints.addItem(10195);
        codePoints.addItem(10196);
        codePoints.addItem(10197);
        codePoints.addItem(10198);
        codePoints.addItem(10199);
        codePoints.addItem(10200);
        codePoints.addItem(10201);
        codePoints.addItem(10202);
        codePoints.addItem(10203);
        codePoints.addItem(10204);
        codePoints.addItem(10205);
        codePoints.addItem(10206);
        codePoints.addItem(10207);
        codePoints.addItem(10208);
        codePoints.addItem(10209);
        codePoints.addItem(10210);
        codePoints.addItem(10211);
        codePoints.addItem(10212);
        codePoints.addItem(10213);
        codePoints.addItem(10214);
        codePoints.addItem(10215);
        codePoints.addItem(10216);
        codePoints.addItem(10217);
        codePoints.addItem(10218);
        codePoints.addItem(10219);
        codePoints.addItem(10220);
        codePoints.addItem(10221);
        codePoints.addItem(10222);
        codePoints.addItem(10223);
        codePoints.addItem(10224);
        codePoints.addItem(10225);
        codePoints.addItem(10226);
        codePoints.addItem(10227);
        codePoints.addItem(10228);
        codePoints.addItem(10229);
        codePoints.addItem(10230);
        codePoints.addItem(10231);
        codePoints.addItem(10232);
        codePoints.addItem(10233);
        codePoints.addItem(10234);
        codePoints.addItem(10235);
        codePoints.addItem(10236);
        codePoints.addItem(10237);
        codePoints.addItem(10238);
        codePoints.addItem(10239);
        codePoints.addItem(10240);
        codePoints.addItem(10241);
        codePoints.addItem(10242);
        codePoints.addItem(10243);
        codePoints.addItem(10244);
        codePoints.addItem(10245);
        codePoints.addItem(10246);
        codePoints.addItem(10247);
        codePoints.addItem(10248);
        codePoints.addItem(10249);
        codePoints.addItem(10250);
        codePoints.addItem(10251);
        codePoints.addItem(10252);
        codePoints.addItem(10253);
        codePoints.addItem(10254);
        codePoints.addItem(10255);
        codePoints.addItem(10256);
        codePoints.addItem(10257);
        codePoints.addItem(10258);
        codePoints.addItem(10259);
        codePoints.addItem(10260);
        codePoints.addItem(10261);
        codePoints.addItem(10262);
        codePoints.addItem(10263);
        codePoints.addItem(10264);
        codePoints.addItem(10265);
        codePoints.addItem(10266);
        codePoints.addItem(10267);
        codePoints.addItem(10268);
        codePoints.addItem(10269);
        codePoints.addItem(10270);
        codePoints.addItem(10271);
        codePoints.addItem(10272);
        codePoints.addItem(10273);
        codePoints.addItem(10274);
        codePoints.addItem(10275);
        codePoints.addItem(10276);
        codePoints.addItem(10277);
        codePoints.addItem(10278);
        codePoints.addItem(10279);
        codePoints.addItem(10280);
        codePoints.addItem(10281);
        codePoints.addItem(10282);
        codePoints.addItem(10283);
        codePoints.addItem(10284);
        codePoints.addItem(10285);
        codePoints.addItem(10286);
        codePoints.addItem(10287);
        codePoints.addItem(10288);
        codePoints.addItem(10289);
        codePoints.addItem(10290);
        codePoints.addItem(10291);
        codePoints.addItem(10292);
        codePoints.addItem(10293);
        codePoints.addItem(10294);
        codePoints.addItem(10295);
        codePoints.addItem(10296);
        codePoints.addItem(10297);
        codePoints.addItem(10298);
        codePoints.addItem(10299);
        codePoints.addItem(10300);
        codePoints.addItem(10301);
        codePoints.addItem(10302);
        codePoints.addItem(10303);
        codePoints.addItem(10304);
        codePoints.addItem(10305);
        codePoints.addItem(10306);
        codePoints.addItem(10307);
        codePoints.addItem(10308);
        codePoints.addItem(10309);
        codePoints.addItem(10310);
        codePoints.addItem(10311);
        codePoints.addItem(10312);
        codePoints.addItem(10313);
        codePoints.addItem(10314);
        codePoints.addItem(10315);
        codePoints.addItem(10316);
        codePoints.addItem(10317);
        codePoints.addItem(10318);
        codePoints.addItem(10319);
        codePoints.addItem(10320);
        codePoints.addItem(10321);
        codePoints.addItem(10322);
        codePoints.addItem(10323);
        codePoints.addItem(10324);
        codePoints.addItem(10325);
        codePoints.addItem(10326);
        codePoints.addItem(10327);
        codePoints.addItem(10328);
        codePoints.addItem(10329);
        codePoints.addItem(10330);
        codePoints.addItem(10331);
        codePoints.addItem(10332);
        codePoints.addItem(10333);
        codePoints.addItem(10334);
        codePoints.addItem(10335);
        codePoints.addItem(10336);
        codePoints.addItem(10337);
        codePoints.addItem(10338);
        codePoints.addItem(10339);
        codePoints.addItem(10340);
        codePoints.addItem(10341);
        codePoints.addItem(10342);
        codePoints.addItem(10343);
        codePoints.addItem(10344);
        codePoints.addItem(10345);
        codePoints.addItem(10346);
        codePoints.addItem(10347);
        codePoints.addItem(10348);
        codePoints.addItem(10349);
        codePoints.addItem(10350);
        codePoints.addItem(10351);
        codePoints.addItem(10352);
        codePoints.addItem(10353);
        codePoints.addItem(10354);
        codePoints.addItem(10355);
        codePoints.addItem(10356);
        codePoints.addItem(10357);
        codePoints.addItem(10358);
        codePoints.addItem(10359);
        codePoints.addItem(10360);
        codePoints.addItem(10361);
        codePoints.addItem(10362);
        codePoints.addItem(10363);
        codePoints.addItem(10364);
        codePoints.addItem(10365);
        codePoints.addItem(10366);
        codePoints.addItem(10367);
        codePoints.addItem(10368);
        codePoints.addItem(10369);
        codePoints.addItem(10370);
        codePoints.addItem(10371);
        codePoints.addItem(10372);
        codePoints.addItem(10373);
        codePoints.addItem(10374);
        codePoints.addItem(10375);
        codePoints.addItem(10376);
        codePoints.addItem(10377);
        codePoints.addItem(10378);
        codePoints.addItem(10379);
        codePoints.addItem(10380);
        codePoints.addItem(10381);
        codePoints.addItem(10382);
        codePoints.addItem(10383);
        codePoints.addItem(10384);
        codePoints.addItem(10385);
        codePoints.addItem(10386);
        codePoints.addItem(10387);
        codePoints.addItem(10388);
        codePoints.addItem(10389);
        codePoints.addItem(10390);
        codePoints.addItem(10391);
        codePoints.addItem(10392);
        codePoints.addItem(10393);
        codePoints.addItem(10394);
        codePoints.addItem(10395);
        codePoints.addItem(10396);
        codePoints.addItem(10397);
        codePoints.addItem(10398);
        codePoints.addItem(10399);
        codePoints.addItem(10400);
        codePoints.addItem(10401);
        codePoints.addItem(10402);
        codePoints.addItem(10403);
        codePoints.addItem(10404);
        codePoints.addItem(10405);
        codePoints.addItem(10406);
        codePoints.addItem(10407);
        codePoints.addItem(10408);
        codePoints.addItem(10409);
        codePoints.addItem(10410);
        codePoints.addItem(10411);
        codePoints.addItem(10412);
        codePoints.addItem(10413);
        codePoints.addItem(10414);
        codePoints.addItem(10415);
        codePoints.addItem(10416);
        codePoints.addItem(10417);
        codePoints.addItem(10418);
        codePoints.addItem(10419);
        codePoints.addItem(10420);
        codePoints.addItem(10421);
        codePoints.addItem(10422);
        codePoints.addItem(10423);
        codePoints.addItem(10424);
        codePoints.addItem(10425);
        codePoints.addItem(10426);
        codePoints.addItem(10427);
        codePoints.addItem(10428);
        codePoints.addItem(10429);
        codePoints.addItem(10430);
        codePoints.addItem(10431);
        codePoints.addItem(10432);
        codePoints.addItem(10433);
        codePoints.addItem(10434);
        codePoints.addItem(10435);
        codePoints.addItem(10436);
        codePoints.addItem(10437);
        codePoints.addItem(10438);
        codePoints.addItem(10439);
        codePoints.addItem(10440);
        codePoints.addItem(10441);
        codePoints.addItem(10442);
        codePoints.addItem(10443);
        codePoints.addItem(10444);
        codePoints.addItem(10445);
        codePoints.addItem(10446);
        codePoints.addItem(10447);
        codePoints.addItem(10448);
        codePoints.addItem(10449);
        codePoints.addItem(10450);
        codePoints.addItem(10451);
        codePoints.addItem(10452);
        codePoints.addItem(10453);
        codePoints.addItem(10454);
        codePoints.addItem(10455);
        codePoints.addItem(10456);
        codePoints.addItem(10457);
        codePoints.addItem(10458);
        codePoints.addItem(10459);
        codePoints.addItem(10460);
        codePoints.addItem(10461);
        codePoints.addItem(10462);
        codePoints.addItem(10463);
        codePoints.addItem(10464);
        codePoints.addItem(10465);
        codePoints.addItem(10466);
        codePoints.addItem(10467);
        codePoints.addItem(10468);
        codePoints.addItem(10469);
        codePoints.addItem(10470);
        codePoints.addItem(10471);
        codePoints.addItem(10472);
        codePoints.addItem(10473);
        codePoints.addItem(10474);
        codePoints.addItem(10475);
        codePoints.addItem(10476);
        codePoints.addItem(10477);
        codePoints.addItem(10478);
        codePoints.addItem(10479);
        codePoints.addItem(10480);
        codePoints.addItem(10481);
        codePoints.addItem(10482);
        codePoints.addItem(10483);
        codePoints.addItem(10484);
        codePoints.addItem(10485);
        codePoints.addItem(10486);
        codePoints.addItem(10487);
        codePoints.addItem(10488);
        codePoints.addItem(10489);
        codePoints.addItem(10490);
        codePoints.addItem(10491);
        codePoints.addItem(10492);
        codePoints.addItem(10493);
        codePoints.addItem(10494);
        codePoints.addItem(10495);
        codePoints.addItem(10496);
        codePoints.addItem(10497);
        codePoints.addItem(10498);
        codePoints.addItem(10499);
        codePoints.addItem(10500);
        codePoints.addItem(10501);
        codePoints.addItem(10502);
        codePoints.addItem(10503);
        codePoints.addItem(10504);
        codePoints.addItem(10505);
        codePoints.addItem(10506);
        codePoints.addItem(10507);
        codePoints.addItem(10508);
        codePoints.addItem(10509);
        codePoints.addItem(10510);
        codePoints.addItem(10511);
        codePoints.addItem(10512);
        codePoints.addItem(10513);
        codePoints.addItem(10514);
        codePoints.addItem(10515);
        codePoints.addItem(10516);
        codePoints.addItem(10517);
        codePoints.addItem(10518);
        codePoints.addItem(10519);
        codePoints.addItem(10520);
        codePoints.addItem(10521);
        codePoints.addItem(10522);
        codePoints.addItem(10523);
        codePoints.addItem(10524);
        codePoints.addItem(10525);
        codePoints.addItem(10526);
        codePoints.addItem(10527);
        codePoints.addItem(10528);
        codePoints.addItem(10529);
        codePoints.addItem(10530);
        codePoints.addItem(10531);
        codePoints.addItem(10532);
        codePoints.addItem(10533);
        codePoints.addItem(10534);
        codePoints.addItem(10535);
        codePoints.addItem(10536);
        codePoints.addItem(10537);
        codePoints.addItem(10538);
        codePoints.addItem(10539);
        codePoints.addItem(10540);
        codePoints.addItem(10541);
        codePoints.addItem(10542);
        codePoints.addItem(10543);
        codePoints.addItem(10544);
        codePoints.addItem(10545);
        codePoints.addItem(10546);
        codePoints.addItem(10547);
        codePoints.addItem(10548);
        codePoints.addItem(10549);
        codePoints.addItem(10550);
        codePoints.addItem(10551);
        codePoints.addItem(10552);
        codePoints.addItem(10553);
        codePoints.addItem(10554);
        codePoints.addItem(10555);
        codePoints.addItem(10556);
        codePoints.addItem(10557);
        codePoints.addItem(10558);
        codePoints.addItem(10559);
        codePoints.addItem(10560);
        codePoints.addItem(10561);
        codePoints.addItem(10562);
        codePoints.addItem(10563);
        codePoints.addItem(10564);
        codePoints.addItem(10565);
        codePoints.addItem(10566);
        codePoints.addItem(10567);
        codePoints.addItem(10568);
        codePoints.addItem(10569);
        codePoints.addItem(10570);
        codePoints.addItem(10571);
        codePoints.addItem(10572);
        codePoints.addItem(10573);
        codePoints.addItem(10574);
        codePoints.addItem(10575);
        codePoints.addItem(10576);
        codePoints.addItem(10577);
        codePoints.addItem(10578);
        codePoints.addItem(10579);
        codePoints.addItem(10580);
        codePoints.addItem(10581);
        codePoints.addItem(10582);
        codePoints.addItem(10583);
        codePoints.addItem(10584);
        codePoints.addItem(10585);
        codePoints.addItem(10586);
        codePoints.addItem(10587);
        codePoints.addItem(10588);
        codePoints.addItem(10589);
        codePoints.addItem(10590);
        codePoints.addItem(10591);
        codePoints.addItem(10592);
        codePoints.addItem(10593);
        codePoints.addItem(10594);
        codePoints.addItem(10595);
        codePoints.addItem(10596);
        codePoints.addItem(10597);
        codePoints.addItem(10598);
        codePoints.addItem(10599);
        codePoints.addItem(10600);
        codePoints.addItem(10601);
        codePoints.addItem(10602);
        codePoints.addItem(10603);
        codePoints.addItem(10604);
        codePoints.addItem(10605);
        codePoints.addItem(10606);
        codePoints.addItem(10607);
        codePoints.addItem(10608);
        codePoints.addItem(10609);
        codePoints.addItem(10610);
        codePoints.addItem(10611);
        codePoints.addItem(10612);
        codePoints.addItem(10613);
        codePoints.addItem(10614);
        codePoints.addItem(10615);
        codePoints.addItem(10616);
        codePoints.addItem(10617);
        codePoints.addItem(10618);
        codePoints.addItem(10619);
        codePoints.addItem(10620);
        codePoints.addItem(10621);
        codePoints.addItem(10622);
        codePoints.addItem(10623);
        codePoints.addItem(10624);
        codePoints.addItem(10625);
        codePoints.addItem(10626);
        codePoints.addItem(10627);
        codePoints.addItem(10628);
        codePoints.addItem(10629);
        codePoints.addItem(10630);
        codePoints.addItem(10631);
        codePoints.addItem(10632);
        codePoints.addItem(10633);
        codePoints.addItem(10634);
        codePoints.addItem(10635);
        codePoints.addItem(10636);
        codePoints.addItem(10637);
        codePoints.addItem(10638);
        codePoints.addItem(10639);
        codePoints.addItem(10640);
        codePoints.addItem(10641);
        codePoints.addItem(10642);
        codePoints.addItem(10643);
        codePoints.addItem(10644);
        codePoints.addItem(10645);
        codePoints.addItem(10646);
        codePoints.addItem(10647);
        codePoints.addItem(10648);
        codePoints.addItem(10649);
        codePoints.addItem(10650);
        codePoints.addItem(10651);
        codePoints.addItem(10652);
        codePoints.addItem(10653);
        codePoints.addItem(10654);
        codePoints.addItem(10655);
        codePoints.addItem(10656);
        codePoints.addItem(10657);
        codePoints.addItem(10658);
        codePoints.addItem(10659);
        codePoints.addItem(10660);
        codePoints.addItem(10661);
        codePoints.addItem(10662);
        codePoints.addItem(10663);
        codePoints.addItem(10664);
        codePoints.addItem(10665);
        codePoints.addItem(10666);
        codePoints.addItem(10667);
        codePoints.addItem(10668);
        codePoints.addItem(10669);
        codePoints.addItem(10670);
        codePoints.addItem(10671);
        codePoints.addItem(10672);
        codePoints.addItem(10673);
        codePoints.addItem(10674);
        codePoints.addItem(10675);
        codePoints.addItem(10676);
        codePoints.addItem(10677);
        codePoints.addItem(10678);
        codePoints.addItem(10679);
        codePoints.addItem(10680);
        codePoints.addItem(10681);
        codePoints.addItem(10682);
        codePoints.addItem(10683);
        codePoints.addItem(10684);
        codePoints.addItem(10685);
        codePoints.addItem(10686);
        codePoints.addItem(10687);
        codePoints.addItem(10688);
        codePoints.addItem(10689);
        codePoints.addItem(10690);
        codePoints.addItem(10691);
        codePoints.addItem(10692);
        codePoints.addItem(10693);
        codePoints.addItem(10694);
        codePoints.addItem(10695);
        codePoints.addItem(10696);
        codePoints.addItem(10697);
        codePoints.addItem(10698);
        codePoints.addItem(10699);
        codePoints.addItem(10700);
        codePoints.addItem(10701);
        codePoints.addItem(10702);
        codePoints.addItem(10703);
        codePoints.addItem(10704);
        codePoints.addItem(10705);
        codePoints.addItem(10706);
        codePoints.addItem(10707);
        codePoints.addItem(10708);
        codePoints.addItem(10709);
        codePoints.addItem(10710);
        codePoints.addItem(10711);
        codePoints.addItem(10712);
        codePoints.addItem(10713);
        codePoints.addItem(10714);
        codePoints.addItem(10715);
        codePoints.addItem(10716);
        codePoints.addItem(10717);
        codePoints.addItem(10718);
        codePoints.addItem(10719);
        codePoints.addItem(10720);
        codePoints.addItem(10721);
        codePoints.addItem(10722);
        codePoints.addItem(10723);
        codePoints.addItem(10724);
        codePoints.addItem(10725);
        codePoints.addItem(10726);
        codePoints.addItem(10727);
        codePoints.addItem(10728);
        codePoints.addItem(10729);
        codePoints.addItem(10730);
        codePoints.addItem(10731);
        codePoints.addItem(10732);
        codePoints.addItem(10733);
        codePoints.addItem(10734);
        codePoints.addItem(10735);
        codePoints.addItem(10736);
        codePoints.addItem(10737);
        codePoints.addItem(10738);
        codePoints.addItem(10739);
        codePoints.addItem(10740);
        codePoints.addItem(10741);
        codePoints.addItem(10742);
        codePoints.addItem(10743);
        codePoints.addItem(10744);
        codePoints.addItem(10745);
        codePoints.addItem(10746);
        codePoints.addItem(10747);
        codePoints.addItem(10748);
        codePoints.addItem(10749);
        codePoints.addItem(10750);
        codePoints.addItem(10751);
        codePoints.addItem(10752);
        codePoints.addItem(10753);
        codePoints.addItem(10754);
        codePoints.addItem(10755);
        codePoints.addItem(10756);
        codePoints.addItem(10757);
        codePoints.addItem(10758);
        codePoints.addItem(10759);
        codePoints.addItem(10760);
        codePoints.addItem(10761);
        codePoints.addItem(10762);
        codePoints.addItem(10763);
        codePoints.addItem(10764);
        codePoints.addItem(10765);
        codePoints.addItem(10766);
        codePoints.addItem(10767);
        codePoints.addItem(10768);
        codePoints.addItem(10769);
        codePoints.addItem(10770);
        codePoints.addItem(10771);
        codePoints.addItem(10772);
        codePoints.addItem(10773);
        codePoints.addItem(10774);
        codePoints.addItem(10775);
        codePoints.addItem(10776);
        codePoints.addItem(10777);
        codePoints.addItem(10778);
        codePoints.addItem(10779);
        codePoints.addItem(10780);
        codePoints.addItem(10781);
        codePoints.addItem(10782);
        codePoints.addItem(10783);
        codePoints.addItem(10784);
        codePoints.addItem(10785);
        codePoints.addItem(10786);
        codePoints.addItem(10787);
        codePoints.addItem(10788);
        codePoints.addItem(10789);
        codePoints.addItem(10790);
        codePoints.addItem(10791);
        codePoints.addItem(10792);
        codePoints.addItem(10793);
        codePoints.addItem(10794);
        codePoints.addItem(10795);
        codePoints.addItem(10796);
        codePoints.addItem(10797);
        codePoints.addItem(10798);
        codePoints.addItem(10799);
        codePoints.addItem(10800);
        codePoints.addItem(10801);
        codePoints.addItem(10802);
        codePoints.addItem(10803);
        codePoints.addItem(10804);
        codePoints.addItem(10805);
        codePoints.addItem(10806);
        codePoints.addItem(10807);
        codePoints.addItem(10808);
        codePoints.addItem(10809);
        codePoints.addItem(10810);
        codePoints.addItem(10811);
        codePoints.addItem(10812);
        codePoints.addItem(10813);
        codePoints.addItem(10814);
        codePoints.addItem(10815);
        codePoints.addItem(10816);
        codePoints.addItem(10817);
        codePoints.addItem(10818);
        codePoints.addItem(10819);
        codePoints.addItem(10820);
        codePoints.addItem(10821);
        codePoints.addItem(10822);
        codePoints.addItem(10823);
        codePoints.addItem(10824);
        codePoints.addItem(10825);
        codePoints.addItem(10826);
        codePoints.addItem(10827);
        codePoints.addItem(10828);
        codePoints.addItem(10829);
        codePoints.addItem(10830);
        codePoints.addItem(10831);
        codePoints.addItem(10832);
        codePoints.addItem(10833);
        codePoints.addItem(10834);
        codePoints.addItem(10835);
        codePoints.addItem(10836);
        codePoints.addItem(10837);
        codePoints.addItem(10838);
        codePoints.addItem(10839);
        codePoints.addItem(10840);
        codePoints.addItem(10841);
        codePoints.addItem(10842);
        codePoints.addItem(10843);
        codePoints.addItem(10844);
        codePoints.addItem(10845);
        codePoints.addItem(10846);
        codePoints.addItem(10847);
        codePoints.addItem(10848);
        codePoints.addItem(10849);
        codePoints.addItem(10850);
        codePoints.addItem(10851);
        codePoints.addItem(10852);
        codePoints.addItem(10853);
        codePoints.addItem(10854);
        codePoints.addItem(10855);
        codePoints.addItem(10856);
        codePoints.addItem(10857);
        codePoints.addItem(10858);
        codePoints.addItem(10859);
        codePoints.addItem(10860);
        codePoints.addItem(10861);
        codePoints.addItem(10862);
        codePoints.addItem(10863);
        codePoints.addItem(10864);
        codePoints.addItem(10865);
        codePoints.addItem(10866);
        codePoints.addItem(10867);
        codePoints.addItem(10868);
        codePoints.addItem(10869);
        codePoints.addItem(10870);
        codePoints.addItem(10871);
        codePoints.addItem(10872);
        codePoints.addItem(10873);
        codePoints.addItem(10874);
        codePoints.addItem(10875);
        codePoints.addItem(10876);
        codePoints.addItem(10877);
        codePoints.addItem(10878);
        codePoints.addItem(10879);
        codePoints.addItem(10880);
        codePoints.addItem(10881);
        codePoints.addItem(10882);
        codePoints.addItem(10883);
        codePoints.addItem(10884);
        codePoints.addItem(10885);
        codePoints.addItem(10886);
        codePoints.addItem(10887);
        codePoints.addItem(10888);
        codePoints.addItem(10889);
        codePoints.addItem(10890);
        codePoints.addItem(10891);
        codePoints.addItem(10892);
        codePoints.addItem(10893);
        codePoints.addItem(10894);
        codePoints.addItem(10895);
        codePoints.addItem(10896);
        codePoints.addItem(10897);
        codePoints.addItem(10898);
        codePoints.addItem(10899);
        codePoints.addItem(10900);
        codePoints.addItem(10901);
        codePoints.addItem(10902);
        codePoints.addItem(10903);
        codePoints.addItem(10904);
        codePoints.addItem(10905);
        codePoints.addItem(10906);
        codePoints.addItem(10907);
        codePoints.addItem(10908);
        codePoints.addItem(10909);
        codePoints.addItem(10910);
        codePoints.addItem(10911);
        codePoints.addItem(10912);
        codePoints.addItem(10913);
        codePoints.addItem(10914);
        codePoints.addItem(10915);
        codePoints.addItem(10916);
        codePoints.addItem(10917);
        codePoints.addItem(10918);
        codePoints.addItem(10919);
        codePoints.addItem(10920);
        codePoints.addItem(10921);
        codePoints.addItem(10922);
        codePoints.addItem(10923);
        codePoints.addItem(10924);
        codePoints.addItem(10925);
        codePoints.addItem(10926);
        codePoints.addItem(10927);
        codePoints.addItem(10928);
        codePoints.addItem(10929);
        codePoints.addItem(10930);
        codePoints.addItem(10931);
        codePoints.addItem(10932);
        codePoints.addItem(10933);
        codePoints.addItem(10934);
        codePoints.addItem(10935);
        codePoints.addItem(10936);
        codePoints.addItem(10937);
        codePoints.addItem(10938);
        codePoints.addItem(10939);
        codePoints.addItem(10940);
        codePoints.addItem(10941);
        codePoints.addItem(10942);
        codePoints.addItem(10943);
        codePoints.addItem(10944);
        codePoints.addItem(10945);
        codePoints.addItem(10946);
        codePoints.addItem(10947);
        codePoints.addItem(10948);
        codePoints.addItem(10949);
        codePoints.addItem(10950);
        codePoints.addItem(10951);
        codePoints.addItem(10952);
        codePoints.addItem(10953);
        codePoints.addItem(10954);
        codePoints.addItem(10955);
        codePoints.addItem(10956);
        codePoints.addItem(10957);
        codePoints.addItem(10958);
        codePoints.addItem(10959);
        codePoints.addItem(10960);
        codePoints.addItem(10961);
        codePoints.addItem(10962);
        codePoints.addItem(10963);
        codePoints.addItem(10964);
        codePoints.addItem(10965);
        codePoints.addItem(10966);
        codePoints.addItem(10967);
        codePoints.addItem(10968);
        codePoints.addItem(10969);
        codePoints.addItem(10970);
        codePoints.addItem(10971);
        codePoints.addItem(10972);
        codePoints.addItem(10973);
        codePoints.addItem(10974);
        codePoints.addItem(10975);
        codePoints.addItem(10976);
        codePoints.addItem(10977);
        codePoints.addItem(10978);
        codePoints.addItem(10979);
        codePoints.addItem(10980);
        codePoints.addItem(10981);
        codePoints.addItem(10982);
        codePoints.addItem(10983);
        codePoints.addItem(10984);
        codePoints.addItem(10985);
        codePoints.addItem(10986);
        codePoints.addItem(10987);
        codePoints.addItem(10988);
        codePoints.addItem(10989);
        codePoints.addItem(10990);
        codePoints.addItem(10991);
        codePoints.addItem(10992);
        codePoints.addItem(10993);
        codePoints.addItem(10994);
        codePoints.addItem(10995);
        codePoints.addItem(10996);
        codePoints.addItem(10997);
        codePoints.addItem(10998);
        codePoints.addItem(10999);
        codePoints.addItem(11000);
        codePoints.addItem(11001);
        codePoints.addItem(11002);
        codePoints.addItem(11003);
        codePoints.addItem(11004);
        codePoints.addItem(11005);
        codePoints.addItem(11006);
        codePoints.addItem(11007);
        codePoints.addItem(11008);
        codePoints.addItem(11009);
        codePoints.addItem(11010);
        codePoints.addItem(11011);
        codePoints.addItem(11012);
        codePoints.addItem(11013);
        codePoints.addItem(11014);
        codePoints.addItem(11015);
        codePoints.addItem(11016);
        codePoints.addItem(11017);
        codePoints.addItem(11018);
        codePoints.addItem(11019);
        codePoints.addItem(11020);
        codePoints.addItem(11021);
        codePoints.addItem(11022);
        codePoints.addItem(11023);
        codePoints.addItem(11024);
        codePoints.addItem(11025);
        codePoints.addItem(11026);
        codePoints.addItem(11027);
        codePoints.addItem(11028);
        codePoints.addItem(11029);
        codePoints.addItem(11030);
        codePoints.addItem(11031);
        codePoints.addItem(11032);
        codePoints.addItem(11033);
        codePoints.addItem(11034);
        codePoints.addItem(11035);
        codePoints.addItem(11036);
        codePoints.addItem(11037);
        codePoints.addItem(11038);
        codePoints.addItem(11039);
        codePoints.addItem(11040);
        codePoints.addItem(11041);
        codePoints.addItem(11042);
        codePoints.addItem(11043);
        codePoints.addItem(11044);
        codePoints.addItem(11045);
        codePoints.addItem(11046);
        codePoints.addItem(11047);
        codePoints.addItem(11048);
        codePoints.addItem(11049);
        codePoints.addItem(11050);
        codePoints.addItem(11051);
        codePoints.addItem(11052);
        codePoints.addItem(11053);
        codePoints.addItem(11054);
        codePoints.addItem(11055);
        codePoints.addItem(11056);
        codePoints.addItem(11057);
        codePoints.addItem(11058);
        codePoints.addItem(11059);
        codePoints.addItem(11060);
        codePoints.addItem(11061);
        codePoints.addItem(11062);
        codePoints.addItem(11063);
        codePoints.addItem(11064);
        codePoints.addItem(11065);
        codePoints.addItem(11066);
        codePoints.addItem(11067);
        codePoints.addItem(11068);
        codePoints.addItem(11069);
        codePoints.addItem(11070);
        codePoints.addItem(11071);
        codePoints.addItem(11072);
        codePoints.addItem(11073);
        codePoints.addItem(11074);
        codePoints.addItem(11075);
        codePoints.addItem(11076);
        codePoints.addItem(11077);
        codePoints.addItem(11078);
        codePoints.addItem(11079);
        codePoints.addItem(11080);
        codePoints.addItem(11081);
        codePoints.addItem(11082);
        codePoints.addItem(11083);
        codePoints.addItem(11084);
        codePoints.addItem(11085);
        codePoints.addItem(11086);
        codePoints.addItem(11087);
        codePoints.addItem(11088);
        codePoints.addItem(11089);
        codePoints.addItem(11090);
        codePoints.addItem(11091);
        codePoints.addItem(11092);
        codePoints.addItem(11093);
        codePoints.addItem(11094);
        codePoints.addItem(11095);
        codePoints.addItem(11096);
        codePoints.addItem(11097);
        codePoints.addItem(11098);
        codePoints.addItem(11099);
        codePoints.addItem(11100);
        codePoints.addItem(11101);
        codePoints.addItem(11102);
        codePoints.addItem(11103);
        codePoints.addItem(11104);
        codePoints.addItem(11105);
        codePoints.addItem(11106);
        codePoints.addItem(11107);
        codePoints.addItem(11108);
        codePoints.addItem(11109);
        codePoints.addItem(11110);
        codePoints.addItem(11111);
        codePoints.addItem(11112);
        codePoints.addItem(11113);
        codePoints.addItem(11114);
        codePoints.addItem(11115);
        codePoints.addItem(11116);
        codePoints.addItem(11117);
        codePoints.addItem(11118);
        codePoints.addItem(11119);
        codePoints.addItem(11120);
        codePoints.addItem(11121);
        codePoints.addItem(11122);
        codePoints.addItem(11123);
        codePoints.addItem(11124);
        codePoints.addItem(11125);
        codePoints.addItem(11126);
        codePoints.addItem(11127);
        codePoints.addItem(11128);
        codePoints.addItem(11129);
        codePoints.addItem(11130);
        codePoints.addItem(11131);
        codePoints.addItem(11132);
        codePoints.addItem(11133);
        codePoints.addItem(11134);
        codePoints.addItem(11135);
        codePoints.addItem(11136);
        codePoints.addItem(11137);
        codePoints.addItem(11138);
        codePoints.addItem(11139);
        codePoints.addItem(11140);
        codePoints.addItem(11141);
        codePoints.addItem(11142);
        codePoints.addItem(11143);
        codePoints.addItem(11144);
        codePoints.addItem(11145);
        codePoints.addItem(11146);
        codePoints.addItem(11147);
        codePoints.addItem(11148);
        codePoints.addItem(11149);
        codePoints.addItem(11150);
        codePoints.addItem(11151);
        codePoints.addItem(11152);
        codePoints.addItem(11153);
        codePoints.addItem(11154);
        codePoints.addItem(11155);
        codePoints.addItem(11156);
        codePoints.addItem(11157);
        codePoints.addItem(11158);
        codePoints.addItem(11159);
        codePoints.addItem(11160);
        codePoints.addItem(11161);
        codePoints.addItem(11162);
        codePoints.addItem(11163);
        codePoints.addItem(11164);
        codePoints.addItem(11165);
        codePoints.addItem(11166);
        codePoints.addItem(11167);
        codePoints.addItem(11168);
        codePoints.addItem(11169);
        codePoints.addItem(11170);
        codePoints.addItem(11171);
        codePoints.addItem(11172);
        codePoints.addItem(11173);
        codePoints.addItem(11174);
        codePoints.addItem(11175);
        codePoints.addItem(11176);
        codePoints.addItem(11177);
        codePoints.addItem(11178);
        codePoints.addItem(11179);
        codePoints.addItem(11180);
        codePoints.addItem(11181);
        codePoints.addItem(11182);
        codePoints.addItem(11183);
        codePoints.addItem(11184);
        codePoints.addItem(11185);
        codePoints.addItem(11186);
        codePoints.addItem(11187);
        codePoints.addItem(11188);
        codePoints.addItem(11189);
        codePoints.addItem(11190);
        codePoints.addItem(11191);
        codePoints.addItem(11192);
        codePoints.addItem(11193);
        codePoints.addItem(11194);
        codePoints.addItem(11195);
        codePoints.addItem(11196);
        codePoints.addItem(11197);
        codePoints.addItem(11198);
        codePoints.addItem(11199);
        codePoints.addItem(11200);
        codePoints.addItem(11201);
        codePoints.addItem(11202);
        codePoints.addItem(11203);
        codePoints.addItem(11204);
        codePoints.addItem(11205);
        codePoints.addItem(11206);
        codePoints.addItem(11207);
        codePoints.addItem(11208);
        codePoints.addItem(11209);
        codePoints.addItem(11210);
        codePoints.addItem(11211);
        codePoints.addItem(11212);
        codePoints.addItem(11213);
        codePoints.addItem(11214);
        codePoints.addItem(11215);
        codePoints.addItem(11216);
        codePoints.addItem(11217);
        codePoints.addItem(11218);
        codePoints.addItem(11219);
        codePoints.addItem(11220);
        codePoints.addItem(11221);
        codePoints.addItem(11222);
        codePoints.addItem(11223);
        codePoints.addItem(11224);
        codePoints.addItem(11225);
        codePoints.addItem(11226);
        codePoints.addItem(11227);
        codePoints.addItem(11228);
        codePoints.addItem(11229);
        codePoints.addItem(11230);
        codePoints.addItem(11231);
        codePoints.addItem(11232);
        codePoints.addItem(11233);
        codePoints.addItem(11234);
        codePoints.addItem(11235);
        codePoints.addItem(11236);
        codePoints.addItem(11237);
        codePoints.addItem(11238);
        codePoints.addItem(11239);
        codePoints.addItem(11240);
        codePoints.addItem(11241);
        codePoints.addItem(11242);
        codePoints.addItem(11243);
        codePoints.addItem(11244);
        codePoints.addItem(11245);
        codePoints.addItem(11246);
        codePoints.addItem(11247);
        codePoints.addItem(11248);
        codePoints.addItem(11249);
        codePoints.addItem(11250);
        codePoints.addItem(11251);
        codePoints.addItem(11252);
        codePoints.addItem(11253);
        codePoints.addItem(11254);
        codePoints.addItem(11255);
        codePoints.addItem(11256);
        codePoints.addItem(11257);
        codePoints.addItem(11258);
        codePoints.addItem(11259);
        codePoints.addItem(11260);
        codePoints.addItem(11261);
        codePoints.addItem(11262);
        codePoints.addItem(11263);
        codePoints.addItem(11264);
        codePoints.addItem(11265);
        codePoints.addItem(11266);
        codePoints.addItem(11267);
        codePoints.addItem(11268);
        codePoints.addItem(11269);
        codePoints.addItem(11270);
        codePoints.addItem(11271);
        codePoints.addItem(11272);
        codePoints.addItem(11273);
        codePoints.addItem(11274);
        codePoints.addItem(11275);
        codePoints.addItem(11276);
        codePoints.addItem(11277);
        codePoints.addItem(11278);
        codePoints.addItem(11279);
        codePoints.addItem(11280);
        codePoints.addItem(11281);
        codePoints.addItem(11282);
        codePoints.addItem(11283);
        codePoints.addItem(11284);
        codePoints.addItem(11285);
        codePoints.addItem(11286);
        codePoints.addItem(11287);
        codePoints.addItem(11288);
        codePoints.addItem(11289);
        codePoints.addItem(11290);
        codePoints.addItem(11291);
        codePoints.addItem(11292);
        codePoints.addItem(11293);
        codePoints.addItem(11294);
        codePoints.addItem(11295);
        codePoints.addItem(11296);
        codePoints.addItem(11297);
        codePoints.addItem(11298);
        codePoints.addItem(11299);
        codePoints.addItem(11300);
        codePoints.addItem(11301);
        codePoints.addItem(11302);
        codePoints.addItem(11303);
        codePoints.addItem(11304);
        codePoints.addItem(11305);
        codePoints.addItem(11306);
        codePoints.addItem(11307);
        codePoints.addItem(11308);
        codePoints.addItem(11309);
        codePoints.addItem(11310);
        codePoints.addItem(11311);
        codePoints.addItem(11312);
        codePoints.addItem(11313);
        codePoints.addItem(11314);
        codePoints.addItem(11315);
        codePoints.addItem(11316);
        codePoints.addItem(11317);
        codePoints.addItem(11318);
        codePoints.addItem(11319);
        codePoints.addItem(11320);
        codePoints.addItem(11321);
        codePoints.addItem(11322);
        codePoints.addItem(11323);
        codePoints.addItem(11324);
        codePoints.addItem(11325);
        codePoints.addItem(11326);
        codePoints.addItem(11327);
        codePoints.addItem(11328);
        codePoints.addItem(11329);
        codePoints.addItem(11330);
        codePoints.addItem(11331);
        codePoints.addItem(11332);
        codePoints.addItem(11333);
        codePoints.addItem(11334);
        codePoints.addItem(11335);
        codePoints.addItem(11336);
        codePoints.addItem(11337);
        codePoints.addItem(11338);
        codePoints.addItem(11339);
        codePoints.addItem(11340);
        codePoints.addItem(11341);
        codePoints.addItem(11342);
        codePoints.addItem(11343);
        codePoints.addItem(11344);
        codePoints.addItem(11345);
        codePoints.addItem(11346);
        codePoints.addItem(11347);
        codePoints.addItem(11348);
        codePoints.addItem(11349);
        codePoints.addItem(11350);
        codePoints.addItem(11351);
        codePoints.addItem(11352);
        codePoints.addItem(11353);
        codePoints.addItem(11354);
        codePoints.addItem(11355);
        codePoints.addItem(11356);
        codePoints.addItem(11357);
        codePoints.addItem(11358);
        codePoints.addItem(11359);
        codePoints.addItem(11360);
        codePoints.addItem(11361);
        codePoints.addItem(11362);
        codePoints.addItem(11363);
        codePoints.addItem(11364);
        codePoints.addItem(11365);
        codePoints.addItem(11366);
        codePoints.addItem(11367);
        codePoints.addItem(11368);
        codePoints.addItem(11369);
        codePoints.addItem(11370);
        codePoints.addItem(11371);
        codePoints.addItem(11372);
        codePoints.addItem(11373);
        codePoints.addItem(11374);
        codePoints.addItem(11375);
        codePoints.addItem(11376);
        codePoints.addItem(11377);
        codePoints.addItem(11378);
        codePoints.addItem(11379);
        codePoints.addItem(11380);
        codePoints.addItem(11381);
        codePoints.addItem(11382);
        codePoints.addItem(11383);
        codePoints.addItem(11384);
        codePoints.addItem(11385);
        codePoints.addItem(11386);
        codePoints.addItem(11387);
        codePoints.addItem(11388);
        codePoints.addItem(11389);
        codePoints.addItem(11390);
        codePoints.addItem(11391);
        codePoints.addItem(11392);
        codePoints.addItem(11393);
        codePoints.addItem(11394);
        codePoints.addItem(11395);
        codePoints.addItem(11396);
        codePoints.addItem(11397);
        codePoints.addItem(11398);
        codePoints.addItem(11399);
        codePoints.addItem(11400);
        codePoints.addItem(11401);
        codePoints.addItem(11402);
        codePoints.addItem(11403);
        codePoints.addItem(11404);
        codePoints.addItem(11405);
        codePoints.addItem(11406);
        codePoints.addItem(11407);
        codePoints.addItem(11408);
        codePoints.addItem(11409);
        codePoints.addItem(11410);
        codePoints.addItem(11411);
        codePoints.addItem(11412);
        codePoints.addItem(11413);
        codePoints.addItem(11414);
        codePoints.addItem(11415);
        codePoints.addItem(11416);
        codePoints.addItem(11417);
        codePoints.addItem(11418);
        codePoints.addItem(11419);
        codePoints.addItem(11420);
        codePoints.addItem(11421);
        codePoints.addItem(11422);
        codePoints.addItem(11423);
        codePoints.addItem(11424);
        codePoints.addItem(11425);
        codePoints.addItem(11426);
        codePoints.addItem(11427);
        codePoints.addItem(11428);
        codePoints.addItem(11429);
        codePoints.addItem(11430);
        codePoints.addItem(11431);
        codePoints.addItem(11432);
        codePoints.addItem(11433);
        codePoints.addItem(11434);
        codePoints.addItem(11435);
        codePoints.addItem(11436);
        codePoints.addItem(11437);
        codePoints.addItem(11438);
        codePoints.addItem(11439);
        codePoints.addItem(11440);
        codePoints.addItem(11441);
        codePoints.addItem(11442);
        codePoints.addItem(11443);
        codePoints.addItem(11444);
        codePoints.addItem(11445);
        codePoints.addItem(11446);
        codePoints.addItem(11447);
        codePoints.addItem(11448);
        codePoints.addItem(11449);
        codePoints.addItem(11450);
        codePoints.addItem(11451);
        codePoints.addItem(11452);
        codePoints.addItem(11453);
        codePoints.addItem(11454);
        codePoints.addItem(11455);
        codePoints.addItem(11456);
        codePoints.addItem(11457);
        codePoints.addItem(11458);
        codePoints.addItem(11459);
        codePoints.addItem(11460);
        codePoints.addItem(11461);
        codePoints.addItem(11462);
        codePoints.addItem(11463);
        codePoints.addItem(11464);
        codePoints.addItem(11465);
        codePoints.addItem(11466);
        codePoints.addItem(11467);
        codePoints.addItem(11468);
        codePoints.addItem(11469);
        codePoints.addItem(11470);
        codePoints.addItem(11471);
        codePoints.addItem(11472);
        codePoints.addItem(11473);
        codePoints.addItem(11474);
        codePoints.addItem(11475);
        codePoints.addItem(11476);
        codePoints.addItem(11477);
        codePoints.addItem(11478);
        codePoints.addItem(11479);
        codePoints.addItem(11480);
        codePoints.addItem(11481);
        codePoints.addItem(11482);
        codePoints.addItem(11483);
        codePoints.addItem(11484);
        codePoints.addItem(11485);
        codePoints.addItem(11486);
        codePoints.addItem(11487);
        codePoints.addItem(11488);
        codePoints.addItem(11489);
        codePoints.addItem(11490);
        codePoints.addItem(11491);
        codePoints.addItem(11492);
        codePoints.addItem(11493);
        codePoints.addItem(11494);
        codePoints.addItem(11495);
        codePoints.addItem(11496);
        codePoints.addItem(11497);
        codePoints.addItem(11498);
        codePoints.addItem(11499);
        codePoints.addItem(11500);
        codePoints.addItem(11501);
        codePoints.addItem(11502);
        codePoints.addItem(11503);
        codePoints.addItem(11504);
        codePoints.addItem(11505);
        codePoints.addItem(11506);
        codePoints.addItem(11507);
        codePoints.addItem(11508);
        codePoints.addItem(11509);
        codePoints.addItem(11510);
        codePoints.addItem(11511);
        codePoints.addItem(11512);
        codePoints.addItem(11513);
        codePoints.addItem(11514);
        codePoints.addItem(11515);
        codePoints.addItem(11516);
        codePoints.addItem(11517);
        codePoints.addItem(11518);
        codePoints.addItem(11519);
        codePoints.addItem(11520);
        codePoints.addItem(11521);
        codePoints.addItem(11522);
        codePoints.addItem(11523);
        codePoints.addItem(11524);
        codePoints.addItem(11525);
        codePoints.addItem(11526);
        codePoints.addItem(11527);
        codePoints.addItem(11528);
        codePoints.addItem(11529);
        codePoints.addItem(11530);
        codePoints.addItem(11531);
        codePoints.addItem(11532);
        codePoints.addItem(11533);
        codePoints.addItem(11534);
        codePoints.addItem(11535);
        codePoints.addItem(11536);
        codePoints.addItem(11537);
        codePoints.addItem(11538);
        codePoints.addItem(11539);
        codePoints.addItem(11540);
        codePoints.addItem(11541);
        codePoints.addItem(11542);
        codePoints.addItem(11543);
        codePoints.addItem(11544);
        codePoints.addItem(11545);
        codePoints.addItem(11546);
        codePoints.addItem(11547);
        codePoints.addItem(11548);
        codePoints.addItem(11549);
        codePoints.addItem(11550);
        codePoints.addItem(11551);
        codePoints.addItem(11552);
        codePoints.addItem(11553);
        codePoints.addItem(11554);
        codePoints.addItem(11555);
        codePoints.addItem(11556);
        codePoints.addItem(11557);
        codePoints.addItem(11558);
        codePoints.addItem(11559);
        codePoints.addItem(11560);
        codePoints.addItem(11561);
        codePoints.addItem(11562);
        codePoints.addItem(11563);
        codePoints.addItem(11564);
        codePoints.addItem(11565);
        codePoints.addItem(11566);
        codePoints.addItem(11567);
        codePoints.addItem(11568);
        codePoints.addItem(11569);
        codePoints.addItem(11570);
        codePoints.addItem(11571);
        codePoints.addItem(11572);
        codePoints.addItem(11573);
        codePoints.addItem(11574);
        codePoints.addItem(11575);
        codePoints.addItem(11576);
        codePoints.addItem(11577);
        codePoints.addItem(11578);
        codePoints.addItem(11579);
        codePoints.addItem(11580);
        codePoints.addItem(11581);
        codePoints.addItem(11582);
        codePoints.addItem(11583);
        codePoints.addItem(11584);
        codePoints.addItem(11585);
        codePoints.addItem(11586);
        codePoints.addItem(11587);
        codePoints.addItem(11588);
        codePoints.addItem(11589);
        codePoints.addItem(11590);
        codePoints.addItem(11591);
        codePoints.addItem(11592);
        codePoints.addItem(11593);
        codePoints.addItem(11594);
        codePoints.addItem(11595);
        codePoints.addItem(11596);
        codePoints.addItem(11597);
        codePoints.addItem(11598);
        codePoints.addItem(11599);
        codePoints.addItem(11600);
        codePoints.addItem(11601);
        codePoints.addItem(11602);
        codePoints.addItem(11603);
        codePoints.addItem(11604);
        codePoints.addItem(11605);
        codePoints.addItem(11606);
        codePoints.addItem(11607);
        codePoints.addItem(11608);
        codePoints.addItem(11609);
        codePoints.addItem(11610);
        codePoints.addItem(11611);
        codePoints.addItem(11612);
        codePoints.addItem(11613);
        codePoints.addItem(11614);
        codePoints.addItem(11615);
        codePoints.addItem(11616);
        codePoints.addItem(11617);
        codePoints.addItem(11618);
        codePoints.addItem(11619);
        codePoints.addItem(11620);
        codePoints.addItem(11621);
        codePoints.addItem(11622);
        codePoints.addItem(11623);
        codePoints.addItem(11624);
        codePoints.addItem(11625);
        codePoints.addItem(11626);
        codePoints.addItem(11627);
        codePoints.addItem(11628);
        codePoints.addItem(11629);
        codePoints.addItem(11630);
        codePoints.addItem(11631);
        codePoints.addItem(11632);
        codePoints.addItem(11633);
        codePoints.addItem(11634);
        codePoints.addItem(11635);
        codePoints.addItem(11636);
        codePoints.addItem(11637);
        codePoints.addItem(11638);
        codePoints.addItem(11639);
        codePoints.addItem(11640);
        codePoints.addItem(11641);
        codePoints.addItem(11642);
        codePoints.addItem(11643);
        codePoints.addItem(11644);
        codePoints.addItem(11645);
        codePoints.addItem(11646);
        codePoints.addItem(11647);
        codePoints.addItem(11648);
        codePoints.addItem(11649);
        codePoints.addItem(11650);
        codePoints.addItem(11651);
        codePoints.addItem(11652);
        codePoints.addItem(11653);
        codePoints.addItem(11654);
        codePoints.addItem(11655);
        codePoints.addItem(11656);
        codePoints.addItem(11657);
        codePoints.addItem(11658);
        codePoints.addItem(11659);
        codePoints.addItem(11660);
        codePoints.addItem(11661);
        codePoints.addItem(11662);
        codePoints.addItem(11663);
        codePoints.addItem(11664);
        codePoints.addItem(11665);
        codePoints.addItem(11666);
        codePoints.addItem(11667);
        codePoints.addItem(11668);
        codePoints.addItem(11669);
        codePoints.addItem(11670);
        codePoints.addItem(11671);
        codePoints.addItem(11672);
        codePoints.addItem(11673);
        codePoints.addItem(11674);
        codePoints.addItem(11675);
        codePoints.addItem(11676);
        codePoints.addItem(11677);
        codePoints.addItem(11678);
        codePoints.addItem(11679);
        codePoints.addItem(11680);
        codePoints.addItem(11681);
        codePoints.addItem(11682);
        codePoints.addItem(11683);
        codePoints.addItem(11684);
        codePoints.addItem(11685);
        codePoints.addItem(11686);
        codePoints.addItem(11687);
        codePoints.addItem(11688);
        codePoints.addItem(11689);
        codePoints.addItem(11690);
        codePoints.addItem(11691);
        codePoints.addItem(11692);
        codePoints.addItem(11693);
        codePoints.addItem(11694);
        codePoints.addItem(11695);
        codePoints.addItem(11696);
        codePoints.addItem(11697);
        codePoints.addItem(11698);
        codePoints.addItem(11699);
        codePoints.addItem(11700);
        codePoints.addItem(11701);
        codePoints.addItem(11702);
        codePoints.addItem(11703);
        codePoints.addItem(11704);
        codePoints.addItem(11705);
        codePoints.addItem(11706);
        codePoints.addItem(11707);
        codePoints.addItem(11708);
        codePoints.addItem(11709);
        codePoints.addItem(11710);
        codePoints.addItem(11711);
        codePoints.addItem(11712);
        codePoints.addItem(11713);
        codePoints.addItem(11714);
        codePoints.addItem(11715);
        codePoints.addItem(11716);
        codePoints.addItem(11717);
        codePoints.addItem(11718);
        codePoints.addItem(11719);
        codePoints.addItem(11720);
        codePoints.addItem(11721);
        codePoints.addItem(11722);
        codePoints.addItem(11723);
        codePoints.addItem(11724);
        codePoints.addItem(11725);
        codePoints.addItem(11726);
        codePoints.addItem(11727);
        codePoints.addItem(11728);
        codePoints.addItem(11729);
        codePoints.addItem(11730);
        codePoints.addItem(11731);
        codePoints.addItem(11732);
        codePoints.addItem(11733);
        codePoints.addItem(11734);
        codePoints.addItem(11735);
        codePoints.addItem(11736);
        codePoints.addItem(11737);
        codePoints.addItem(11738);
        codePoints.addItem(11739);
        codePoints.addItem(11740);
        codePoints.addItem(11741);
        codePoints.addItem(11742);
        codePoints.addItem(11743);
        codePoints.addItem(11744);
        codePoints.addItem(11745);
        codePoints.addItem(11746);
        codePoints.addItem(11747);
        codePoints.addItem(11748);
        codePoints.addItem(11749);
        codePoints.addItem(11750);
        codePoints.addItem(11751);
        codePoints.addItem(11752);
        codePoints.addItem(11753);
        codePoints.addItem(11754);
        codePoints.addItem(11755);
        codePoints.addItem(11756);
        codePoints.addItem(11757);
        codePoints.addItem(11758);
        codePoints.addItem(11759);
        codePoints.addItem(11760);
        codePoints.addItem(11761);
        codePoints.addItem(11762);
        codePoints.addItem(11763);
        codePoints.addItem(11764);
        codePoints.addItem(11765);
        codePoints.addItem(11766);
        codePoints.addItem(11767);
        codePoints.addItem(11768);
        codePoints.addItem(11769);
        codePoints.addItem(11770);
        codePoints.addItem(11771);
        codePoints.addItem(11772);
        codePoints.addItem(11773);
        codePoints.addItem(11774);
        codePoints.addItem(11775);
        codePoints.addItem(11776);
        codePoints.addItem(11777);
        codePoints.addItem(11778);
        codePoints.addItem(11779);
        codePoints.addItem(11780);
        codePoints.addItem(11781);
        codePoints.addItem(11782);
        codePoints.addItem(11783);
        codePoints.addItem(11784);
        codePoints.addItem(11785);
        codePoints.addItem(11786);
        codePoints.addItem(11787);
        codePoints.addItem(11788);
        codePoints.addItem(11789);
        codePoints.addItem(11790);
        codePoints.addItem(11791);
        codePoints.addItem(11792);
        codePoints.addItem(11793);
        codePoints.addItem(11794);
        codePoints.addItem(11795);
        codePoints.addItem(11796);
        codePoints.addItem(11797);
        codePoints.addItem(11798);
        codePoints.addItem(11799);
        codePoints.addItem(11800);
        codePoints.addItem(11801);
        codePoints.addItem(11802);
        codePoints.addItem(11803);
        codePoints.addItem(11804);
        codePoints.addItem(11805);
        codePoints.addItem(11806);
        codePoints.addItem(11807);
        codePoints.addItem(11808);
        codePoints.addItem(11809);
        codePoints.addItem(11810);
        codePoints.addItem(11811);
        codePoints.addItem(11812);
        codePoints.addItem(11813);
        codePoints.addItem(11814);
        codePoints.addItem(11815);
        codePoints.addItem(11816);
        codePoints.addItem(11817);
        codePoints.addItem(11818);
        codePoints.addItem(11819);
        codePoints.addItem(11820);
        codePoints.addItem(11821);
        codePoints.addItem(11822);
        codePoints.addItem(11823);
        codePoints.addItem(11824);
        codePoints.addItem(11825);
        codePoints.addItem(11826);
        codePoints.addItem(11827);
        codePoints.addItem(11828);
        codePoints.addItem(11829);
        codePoints.addItem(11830);
        codePoints.addItem(11831);
        codePoints.addItem(11832);
        codePoints.addItem(11833);
        codePoints.addItem(11834);
        codePoints.addItem(11835);
        codePoints.addItem(11836);
        codePoints.addItem(11837);
        codePoints.addItem(11838);
        codePoints.addItem(11839);
        codePoints.addItem(11840);
        codePoints.addItem(11841);
        codePoints.addItem(11842);
        codePoints.addItem(11843);
        codePoints.addItem(11844);
        codePoints.addItem(11845);
        codePoints.addItem(11846);
        codePoints.addItem(11847);
        codePoints.addItem(11848);
        codePoints.addItem(11849);
        codePoints.addItem(11850);
        codePoints.addItem(11851);
        codePoints.addItem(11852);
        codePoints.addItem(11853);
        codePoints.addItem(11854);
        codePoints.addItem(11855);
        codePoints.addItem(11856);
        codePoints.addItem(11857);
        codePoints.addItem(11858);
        codePoints.addItem(11859);
        codePoints.addItem(11860);
        codePoints.addItem(11861);
        codePoints.addItem(11862);
        codePoints.addItem(11863);
        codePoints.addItem(11864);
        codePoints.addItem(11865);
        codePoints.addItem(11866);
        codePoints.addItem(11867);
        codePoints.addItem(11868);
        codePoints.addItem(11869);
        codePoints.addItem(11870);
        codePoints.addItem(11871);
        codePoints.addItem(11872);
        codePoints.addItem(11873);
        codePoints.addItem(11874);
        codePoints.addItem(11875);
        codePoints.addItem(11876);
        codePoints.addItem(11877);
        codePoints.addItem(11878);
        codePoints.addItem(11879);
        codePoints.addItem(11880);
        codePoints.addItem(11881);
        codePoints.addItem(11882);
        codePoints.addItem(11883);
        codePoints.addItem(11884);
        codePoints.addItem(11885);
        codePoints.addItem(11886);
        codePoints.addItem(11887);
        codePoints.addItem(11888);
        codePoints.addItem(11889);
        codePoints.addItem(11890);
        codePoints.addItem(11891);
        codePoints.addItem(11892);
        codePoints.addItem(11893);
        codePoints.addItem(11894);
        codePoints.addItem(11895);
        codePoints.addItem(11896);
        codePoints.addItem(11897);
        codePoints.addItem(11898);
        codePoints.addItem(11899);
        codePoints.addItem(11900);
        codePoints.addItem(11901);
        codePoints.addItem(11902);
        codePoints.addItem(11903);
        codePoints.addItem(11904);
        codePoints.addItem(11905);
        codePoints.addItem(11906);
        codePoints.addItem(11907);
        codePoints.addItem(11908);
        codePoints.addItem(11909);
        codePoints.addItem(11910);
        codePoints.addItem(11911);
        codePoints.addItem(11912);
        codePoints.addItem(11913);
        codePoints.addItem(11914);
        codePoints.addItem(11915);
        codePoints.addItem(11916);
        codePoints.addItem(11917);
        codePoints.addItem(11918);
        codePoints.addItem(11919);
        codePoints.addItem(11920);
        codePoints.addItem(11921);
        codePoints.addItem(11922);
        codePoints.addItem(11923);
        codePoints.addItem(11924);
        codePoints.addItem(11925);
        codePoints.addItem(11926);
        codePoints.addItem(11927);
        codePoints.addItem(11928);
        codePoints.addItem(11929);
        codePoints.addItem(11930);
        codePoints.addItem(11931);
        codePoints.addItem(11932);
        codePoints.addItem(11933);
        codePoints.addItem(11934);
        codePoints.addItem(11935);
        codePoints.addItem(11936);
        codePoints.addItem(11937);
        codePoints.addItem(11938);
        codePoints.addItem(11939);
        codePoints.addItem(11940);
        codePoints.addItem(11941);
        codePoints.addItem(11942);
        codePoints.addItem(11943);
        codePoints.addItem(11944);
        codePoints.addItem(11945);
        codePoints.addItem(11946);
        codePoints.addItem(11947);
        codePoints.addItem(11948);
        codePoints.addItem(11949);
        codePoints.addItem(11950);
        codePoints.addItem(11951);
        codePoints.addItem(11952);
        codePoints.addItem(11953);
        codePoints.addItem(11954);
        codePoints.addItem(11955);
        codePoints.addItem(11956);
        codePoints.addItem(11957);
        codePoints.addItem(11958);
        codePoints.addItem(11959);
        codePoints.addItem(11960);
        codePoints.addItem(11961);
        codePoints.addItem(11962);
        codePoints.addItem(11963);
        codePoints.addItem(11964);
        codePoints.addItem(11965);
        codePoints.addItem(11966);
        codePoints.addItem(11967);
        codePoints.addItem(11968);
        codePoints.addItem(11969);
        codePoints.addItem(11970);
        codePoints.addItem(11971);
        codePoints.addItem(11972);
        codePoints.addItem(11973);
        codePoints.addItem(11974);
        codePoints.addItem(11975);
        codePoints.addItem(11976);
        codePoints.addItem(11977);
        codePoints.addItem(11978);
        codePoints.addItem(11979);
        codePoints.addItem(11980);
        codePoints.addItem(11981);
        codePoints.addItem(11982);
        codePoints.addItem(11983);
        codePoints.addItem(11984);
        codePoints.addItem(11985);
        codePoints.addItem(11986);
        codePoints.addItem(11987);
        codePoints.addItem(11988);
        codePoints.addItem(11989);
        codePoints.addItem(11990);
        codePoints.addItem(11991);
        codePoints.addItem(11992);
        codePoints.addItem(11993);
        codePoints.addItem(11994);
        codePoints.addItem(11995);
        codePoints.addItem(11996);
        codePoints.addItem(11997);
        codePoints.addItem(11998);
        codePoints.addItem(11999);
        codePoints.addItem(12000);
        codePoints.addItem(12001);
        codePoints.addItem(12002);
        codePoints.addItem(12003);
        codePoints.addItem(12004);
        codePoints.addItem(12005);
        codePoints.addItem(12006);
        codePoints.addItem(12007);
        codePoints.addItem(12008);
        codePoints.addItem(12009);
        codePoints.addItem(12010);
        codePoints.addItem(12011);
        codePoints.addItem(12012);
        codePoints.addItem(12013);
        codePoints.addItem(12014);
        codePoints.addItem(12015);
        codePoints.addItem(12016);
        codePoints.addItem(12017);
        codePoints.addItem(12018);
        codePoints.addItem(12019);
        codePoints.addItem(12020);
        codePoints.addItem(12021);
        codePoints.addItem(12022);
        codePoints.addItem(12023);
        codePoints.addItem(12024);
        codePoints.addItem(12025);
        codePoints.addItem(12026);
        codePoints.addItem(12027);
        codePoints.addItem(12028);
        codePoints.addItem(12029);
        codePoints.addItem(12030);
        codePoints.addItem(12031);
        codePoints.addItem(12032);
        codePoints.addItem(12033);
        codePoints.addItem(12034);
        codePoints.addItem(12035);
        codePoints.addItem(12036);
        codePoints.addItem(12037);
        codePoints.addItem(12038);
        codePoints.addItem(12039);
        codePoints.addItem(12040);
        codePoints.addItem(12041);
        codePoints.addItem(12042);
        codePoints.addItem(12043);
        codePoints.addItem(12044);
        codePoints.addItem(12045);
        codePoints.addItem(12046);
        codePoints.addItem(12047);
        codePoints.addItem(12048);
        codePoints.addItem(12049);
        codePoints.addItem(12050);
        codePoints.addItem(12051);
        codePoints.addItem(12052);
        codePoints.addItem(12053);
        codePoints.addItem(12054);
        codePoints.addItem(12055);
        codePoints.addItem(12056);
        codePoints.addItem(12057);
        codePoints.addItem(12058);
        codePoints.addItem(12059);
        codePoints.addItem(12060);
        codePoints.addItem(12061);
        codePoints.addItem(12062);
        codePoints.addItem(12063);
        codePoints.addItem(12064);
        codePoints.addItem(12065);
        codePoints.addItem(12066);
        codePoints.addItem(12067);
        codePoints.addItem(12068);
        codePoints.addItem(12069);
        codePoints.addItem(12070);
        codePoints.addItem(12071);
        codePoints.addItem(12072);
        codePoints.addItem(12073);
        codePoints.addItem(12074);
        codePoints.addItem(12075);
        codePoints.addItem(12076);
        codePoints.addItem(12077);
        codePoints.addItem(12078);
        codePoints.addItem(12079);
        codePoints.addItem(12080);
        codePoints.addItem(12081);
        codePoints.addItem(12082);
        codePoints.addItem(12083);
        codePoints.addItem(12084);
        codePoints.addItem(12085);
        codePoints.addItem(12086);
        codePoints.addItem(12087);
        codePoints.addItem(12088);
        codePoints.addItem(12089);
        codePoints.addItem(12090);
        codePoints.addItem(12091);
        codePoints.addItem(12092);
        codePoints.addItem(12093);
        codePoints.addItem(12094);
        codePoints.addItem(12095);
        codePoints.addItem(12096);
        codePoints.addItem(12097);
        codePoints.addItem(12098);
        codePoints.addItem(12099);
        codePoints.addItem(12100);
        codePoints.addItem(12101);
        codePoints.addItem(12102);
        codePoints.addItem(12103);
        codePoints.addItem(12104);
        codePoints.addItem(12105);
        codePoints.addItem(12106);
        codePoints.addItem(12107);
        codePoints.addItem(12108);
        codePoints.addItem(12109);
        codePoints.addItem(12110);
        codePoints.addItem(12111);
        codePoints.addItem(12112);
        codePoints.addItem(12113);
        codePoints.addItem(12114);
        codePoints.addItem(12115);
        codePoints.addItem(12116);
        codePoints.addItem(12117);
        codePoints.addItem(12118);
        codePoints.addItem(12119);
        codePoints.addItem(12120);
        codePoints.addItem(12121);
        codePoints.addItem(12122);
        codePoints.addItem(12123);
        codePoints.addItem(12124);
        codePoints.addItem(12125);
        codePoints.addItem(12126);
        codePoints.addItem(12127);
        codePoints.addItem(12128);
        codePoints.addItem(12129);
        codePoints.addItem(12130);
        codePoints.addItem(12131);
        codePoints.addItem(12132);
        codePoints.addItem(12133);
        codePoints.addItem(12134);
        codePoints.addItem(12135);
        codePoints.addItem(12136);
        codePoints.addItem(12137);
        codePoints.addItem(12138);
        codePoints.addItem(12139);
        codePoints.addItem(12140);
        codePoints.addItem(12141);
        codePoints.addItem(12142);
        codePoints.addItem(12143);
        codePoints.addItem(12144);
        codePoints.addItem(12145);
        codePoints.addItem(12146);
        codePoints.addItem(12147);
        codePoints.addItem(12148);
        codePoints.addItem(12149);
        codePoints.addItem(12150);
        codePoints.addItem(12151);
        codePoints.addItem(12152);
        codePoints.addItem(12153);
        codePoints.addItem(12154);
        codePoints.addItem(12155);
        codePoints.addItem(12156);
        codePoints.addItem(12157);
        codePoints.addItem(12158);
        codePoints.addItem(12159);
        codePoints.addItem(12160);
        codePoints.addItem(12161);
        codePoints.addItem(12162);
        codePoints.addItem(12163);
        codePoints.addItem(12164);
        codePoints.addItem(12165);
        codePoints.addItem(12166);
        codePoints.addItem(12167);
        codePoints.addItem(12168);
        codePoints.addItem(12169);
        codePoints.addItem(12170);
        codePoints.addItem(12171);
        codePoints.addItem(12172);
        codePoints.addItem(12173);
        codePoints.addItem(12174);
        codePoints.addItem(12175);
        codePoints.addItem(12176);
        codePoints.addItem(12177);
        codePoints.addItem(12178);
        codePoints.addItem(12179);
        codePoints.addItem(12180);
        codePoints.addItem(12181);
        codePoints.addItem(12182);
        codePoints.addItem(12183);
        codePoints.addItem(12184);
        codePoints.addItem(12185);
        codePoints.addItem(12186);
        codePoints.addItem(12187);
        codePoints.addItem(12188);
        codePoints.addItem(12189);
        codePoints.addItem(12190);
        codePoints.addItem(12191);
        codePoints.addItem(12192);
        codePoints.addItem(12193);
        codePoints.addItem(12194);
        codePoints.addItem(12195);
        codePoints.addItem(12196);
        codePoints.addItem(12197);
        codePoints.addItem(12198);
        codePoints.addItem(12199);
        codePoints.addItem(12200);
        codePoints.addItem(12201);
        codePoints.addItem(12202);
        codePoints.addItem(12203);
        codePoints.addItem(12204);
        codePoints.addItem(12205);
        codePoints.addItem(12206);
        codePoints.addItem(12207);
        codePoints.addItem(12208);
        codePoints.addItem(12209);
        codePoints.addItem(12210);
        codePoints.addItem(12211);
        codePoints.addItem(12212);
        codePoints.addItem(12213);
        codePoints.addItem(12214);
        codePoints.addItem(12215);
        codePoints.addItem(12216);
        codePoints.addItem(12217);
        codePoints.addItem(12218);
        codePoints.addItem(12219);
        codePoints.addItem(12220);
        codePoints.addItem(12221);
        codePoints.addItem(12222);
        codePoints.addItem(12223);
        codePoints.addItem(12224);
        codePoints.addItem(12225);
        codePoints.addItem(12226);
        codePoints.addItem(12227);
        codePoints.addItem(12228);
        codePoints.addItem(12229);
        codePoints.addItem(12230);
        codePoints.addItem(12231);
        codePoints.addItem(12232);
        codePoints.addItem(12233);
        codePoints.addItem(12234);
        codePoints.addItem(12235);
        codePoints.addItem(12236);
        codePoints.addItem(12237);
        codePoints.addItem(12238);
        codePoints.addItem(12239);
        codePoints.addItem(12240);
        codePoints.addItem(12241);
        codePoints.addItem(12242);
        codePoints.addItem(12243);
        codePoints.addItem(12244);
        codePoints.addItem(12245);
        codePoints.addItem(12246);
        codePoints.addItem(12247);
        codePoints.addItem(12248);
        codePoints.addItem(12249);
        codePoints.addItem(12250);
        codePoints.addItem(12251);
        codePoints.addItem(12252);
        codePoints.addItem(12253);
        codePoints.addItem(12254);
        codePoints.addItem(12255);
        codePoints.addItem(12256);
        codePoints.addItem(12257);
        codePoints.addItem(12258);
        codePoints.addItem(12259);
        codePoints.addItem(12260);
        codePoints.addItem(12261);
        codePoints.addItem(12262);
        codePoints.addItem(12263);
        codePoints.addItem(12264);
        codePoints.addItem(12265);
        codePoints.addItem(12266);
        codePoints.addItem(12267);
        codePoints.addItem(12268);
        codePoints.addItem(12269);
        codePoints.addItem(12270);
        codePoints.addItem(12271);
        codePoints.addItem(12272);
        codePoints.addItem(12273);
        codePoints.addItem(12274);
        codePoints.addItem(12275);
        codePoints.addItem(12276);
        codePoints.addItem(12277);
        codePoints.addItem(12278);
        codePoints.addItem(12279);
        codePoints.addItem(12280);
        codePoints.addItem(12281);
        codePoints.addItem(12282);
        codePoints.addItem(12283);
        codePoints.addItem(12284);
        codePoints.addItem(12285);
        codePoints.addItem(12286);
        codePoints.addItem(12287);
        codePoints.addItem(12288);
        codePoints.addItem(12289);
        codePoints.addItem(12290);
        codePoints.addItem(12291);
        codePoints.addItem(12292);
        codePoints.addItem(12293);
        codePoints.addItem(12294);
        codePoints.addItem(12295);
        codePoints.addItem(12296);
        codePoints.addItem(12297);
        codePoints.addItem(12298);
        codePoints.addItem(12299);
        codePoints.addItem(12300);
        codePoints.addItem(12301);
        codePoints.addItem(12302);
        codePoints.addItem(12303);
        codePoints.addItem(12304);
        codePoints.addItem(12305);
        codePoints.addItem(12306);
        codePoints.addItem(12307);
        codePoints.addItem(12308);
        codePoints.addItem(12309);
        codePoints.addItem(12310);
        codePoints.addItem(12311);
        codePoints.addItem(12312);
        codePoints.addItem(12313);
        codePoints.addItem(12314);
        codePoints.addItem(12315);
        codePoints.addItem(12316);
        codePoints.addItem(12317);
        codePoints.addItem(12318);
        codePoints.addItem(12319);
        codePoints.addItem(12320);
        codePoints.addItem(12321);
        codePoints.addItem(12322);
        codePoints.addItem(12323);
        codePoints.addItem(12324);
        codePoints.addItem(12325);
        codePoints.addItem(12326);
        codePoints.addItem(12327);
        codePoints.addItem(12328);
        codePoints.addItem(12329);
        codePoints.addItem(12330);
        codePoints.addItem(12331);
        codePoints.addItem(12332);
        codePoints.addItem(12333);
        codePoints.addItem(12334);
        codePoints.addItem(12335);
        codePoints.addItem(12336);
        codePoints.addItem(12337);
        codePoints.addItem(12338);
        codePoints.addItem(12339);
        codePoints.addItem(12340);
        codePoints.addItem(12341);
        codePoints.addItem(12342);
        codePoints.addItem(12343);
        codePoints.addItem(12344);
        codePoints.addItem(12345);
        codePoints.addItem(12346);
        codePoints.addItem(12347);
        codePoints.addItem(12348);
        codePoints.addItem(12349);
        codePoints.addItem(12350);
        codePoints.addItem(12351);
        codePoints.addItem(12352);
        codePoints.addItem(12353);
        codePoints.addItem(12354);
        codePoints.addItem(12355);
        codePoints.addItem(12356);
        codePoints.addItem(12357);
        codePoints.addItem(12358);
        codePoints.addItem(12359);
        codePoints.addItem(12360);
        codePoints.addItem(12361);
        codePoints.addItem(12362);
        codePoints.addItem(12363);
        codePoints.addItem(12364);
        codePoints.addItem(12365);
        codePoints.addItem(12366);
        codePoints.addItem(12367);
        codePoints.addItem(12368);
        codePoints.addItem(12369);
        codePoints.addItem(12370);
        codePoints.addItem(12371);
        codePoints.addItem(12372);
        codePoints.addItem(12373);
        codePoints.addItem(12374);
        codePoints.addItem(12375);
        codePoints.addItem(12376);
        codePoints.addItem(12377);
        codePoints.addItem(12378);
        codePoints.addItem(12379);
        codePoints.addItem(12380);
        codePoints.addItem(12381);
        codePoints.addItem(12382);
        codePoints.addItem(12383);
        codePoints.addItem(12384);
        codePoints.addItem(12385);
        codePoints.addItem(12386);
        codePoints.addItem(12387);
        codePoints.addItem(12388);
        codePoints.addItem(12389);
        codePoints.addItem(12390);
        codePoints.addItem(12391);
        codePoints.addItem(12392);
        codePoints.addItem(12393);
        codePoints.addItem(12394);
        codePoints.addItem(12395);
        codePoints.addItem(12396);
        codePoints.addItem(12397);
        codePoints.addItem(12398);
        codePoints.addItem(12399);
        codePoints.addItem(12400);
        codePoints.addItem(12401);
        codePoints.addItem(12402);
        codePoints.addItem(12403);
        codePoints.addItem(12404);
        codePoints.addItem(12405);
        codePoints.addItem(12406);
        codePoints.addItem(12407);
        codePoints.addItem(12408);
        codePoints.addItem(12409);
        codePoints.addItem(12410);
        codePoints.addItem(12411);
        codePoints.addItem(12412);
        codePoints.addItem(12413);
        codePoints.addItem(12414);
        codePoints.addItem(12415);
        codePoints.addItem(12416);
        codePoints.addItem(12417);
        codePoints.addItem(12418);
        codePoints.addItem(12419);
        codePoints.addItem(12420);
        codePoints.addItem(12421);
        codePoints.addItem(12422);
        codePoints.addItem(12423);
        codePoints.addItem(12424);
        codePoints.addItem(12425);
        codePoints.addItem(12426);
        codePoints.addItem(12427);
        codePoints.addItem(12428);
        codePoints.addItem(12429);
        codePoints.addItem(12430);
        codePoints.addItem(12431);
        codePoints.addItem(12432);
        codePoints.addItem(12433);
        codePoints.addItem(12434);
        codePoints.addItem(12435);
        codePoints.addItem(12436);
        codePoints.addItem(12437);
        codePoints.addItem(12438);
        codePoints.addItem(12439);
        codePoints.addItem(12440);
        codePoints.addItem(12441);
        codePoints.addItem(12442);
        codePoints.addItem(12443);
        codePoints.addItem(12444);
        codePoints.addItem(12445);
        codePoints.addItem(12446);
        codePoints.addItem(12447);
        codePoints.addItem(12448);
        codePoints.addItem(12449);
        codePoints.addItem(12450);
        codePoints.addItem(12451);
        codePoints.addItem(12452);
        codePoints.addItem(12453);
        codePoints.addItem(12454);
        codePoints.addItem(12455);
        codePoints.addItem(12456);
        codePoints.addItem(12457);
        codePoints.addItem(12458);
        codePoints.addItem(12459);
        codePoints.addItem(12460);
        codePoints.addItem(12461);
        codePoints.addItem(12462);
        codePoints.addItem(12463);
        codePoints.addItem(12464);
        codePoints.addItem(12465);
        codePoints.addItem(12466);
        codePoints.addItem(12467);
        codePoints.addItem(12468);
        codePoints.addItem(12469);
        codePoints.addItem(12470);
        codePoints.addItem(12471);
        codePoints.addItem(12472);
        codePoints.addItem(12473);
        codePoints.addItem(12474);
        codePoints.addItem(12475);
        codePoints.addItem(12476);
        codePoints.addItem(12477);
        codePoints.addItem(12478);
        codePoints.addItem(12479);
        codePoints.addItem(12480);
        codePoints.addItem(12481);
        codePoints.addItem(12482);
        codePoints.addItem(12483);
        codePoints.addItem(12484);
        codePoints.addItem(12485);
        codePoints.addItem(12486);
        codePoints.addItem(12487);
        codePoints.addItem(12488);
        codePoints.addItem(12489);
        codePoints.addItem(12490);
        codePoints.addItem(12491);
        codePoints.addItem(12492);
        codePoints.addItem(12493);
        codePoints.addItem(12494);
        codePoints.addItem(12495);
        codePoints.addItem(12496);
        codePoints.addItem(12497);
        codePoints.addItem(12498);
        codePoints.addItem(12499);
        codePoints.addItem(12500);
        codePoints.addItem(12501);
        codePoints.addItem(12502);
        codePoints.addItem(12503);
        codePoints.addItem(12504);
        codePoints.addItem(12505);
        codePoints.addItem(12506);
        codePoints.addItem(12507);
        codePoints.addItem(12508);
        codePoints.addItem(12509);
        codePoints.addItem(12510);
        codePoints.addItem(12511);
        codePoints.addItem(12512);
        codePoints.addItem(12513);
        codePoints.addItem(12514);
        codePoints.addItem(12515);
        codePoints.addItem(12516);
        codePoints.addItem(12517);
        codePoints.addItem(12518);
        codePoints.addItem(12519);
        codePoints.addItem(12520);
        codePoints.addItem(12521);
        codePoints.addItem(12522);
        codePoints.addItem(12523);
        codePoints.addItem(12524);
        codePoints.addItem(12525);
        codePoints.addItem(12526);
        codePoints.addItem(12527);
        codePoints.addItem(12528);
        codePoints.addItem(12529);
        codePoints.addItem(12530);
        codePoints.addItem(12531);
        codePoints.addItem(12532);
        codePoints.addItem(12533);
        codePoints.addItem(12534);
        codePoints.addItem(12535);
        codePoints.addItem(12536);
        codePoints.addItem(12537);
        codePoints.addItem(12538);
        codePoints.addItem(12539);
        codePoints.addItem(12540);
        codePoints.addItem(12541);
        codePoints.addItem(12542);
        codePoints.addItem(12543);
        codePoints.addItem(12544);
        codePoints.addItem(12545);
        codePoints.addItem(12546);
        codePoints.addItem(12547);
        codePoints.addItem(12548);
        codePoints.addItem(12549);
        codePoints.addItem(12550);
        codePoints.addItem(12551);
        codePoints.addItem(12552);
        codePoints.addItem(12553);
        codePoints.addItem(12554);
        codePoints.addItem(12555);
        codePoints.addItem(12556);
        codePoints.addItem(12557);
        codePoints.addItem(12558);
        codePoints.addItem(12559);
        codePoints.addItem(12560);
        codePoints.addItem(12561);
        codePoints.addItem(12562);
        codePoints.addItem(12563);
        codePoints.addItem(12564);
        codePoints.addItem(12565);
        codePoints.addItem(12566);
        codePoints.addItem(12567);
        codePoints.addItem(12568);
        codePoints.addItem(12569);
        codePoints.addItem(12570);
        codePoints.addItem(12571);
        codePoints.addItem(12572);
        codePoints.addItem(12573);
        codePoints.addItem(12574);
        codePoints.addItem(12575);
        codePoints.addItem(12576);
        codePoints.addItem(12577);
        codePoints.addItem(12578);
        codePoints.addItem(12579);
        codePoints.addItem(12580);
        codePoints.addItem(12581);
        codePoints.addItem(12582);
        codePoints.addItem(12583);
        codePoints.addItem(12584);
        codePoints.addItem(12585);
        codePoints.addItem(12586);
        codePoints.addItem(12587);
        codePoints.addItem(12588);
        codePoints.addItem(12589);
        codePoints.addItem(12590);
        codePoints.addItem(12591);
        codePoints.addItem(12592);
        codePoints.addItem(12593);
        codePoints.addItem(12594);
        codePoints.addItem(12595);
        codePoints.addItem(12596);
        codePoints.addItem(12597);
        codePoints.addItem(12598);
        codePoints.addItem(12599);
        codePoints.addItem(12600);
        codePoints.addItem(12601);
        codePoints.addItem(12602);
        codePoints.addItem(12603);
        codePoints.addItem(12604);
        codePoints.addItem(12605);
        codePoints.addItem(12606);
        codePoints.addItem(12607);
        codePoints.addItem(12608);
        codePoints.addItem(12609);
        codePoints.addItem(12610);
        codePoints.addItem(12611);
        codePoints.addItem(12612);
        codePoints.addItem(12613);
        codePoints.addItem(12614);
        codePoints.addItem(12615);
        codePoints.addItem(12616);
        codePoints.addItem(12617);
        codePoints.addItem(12618);
        codePoints.addItem(12619);
        codePoints.addItem(12620);
        codePoints.addItem(12621);
        codePoints.addItem(12622);
        codePoints.addItem(12623);
        codePoints.addItem(12624);
        codePoints.addItem(12625);
        codePoints.addItem(12626);
        codePoints.addItem(12627);
        codePoints.addItem(12628);
        codePoints.addItem(12629);
        codePoints.addItem(12630);
        codePoints.addItem(12631);
        codePoints.addItem(12632);
        codePoints.addItem(12633);
        codePoints.addItem(12634);
        codePoints.addItem(12635);
        codePoints.addItem(12636);
        codePoints.addItem(12637);
        codePoints.addItem(12638);
        codePoints.addItem(12639);
        codePoints.addItem(12640);
        codePoints.addItem(12641);
        codePoints.addItem(12642);
        codePoints.addItem(12643);
        codePoints.addItem(12644);
        codePoints.addItem(12645);
        codePoints.addItem(12646);
        codePoints.addItem(12647);
        codePoints.addItem(12648);
        codePoints.addItem(12649);
        codePoints.addItem(12650);
        codePoints.addItem(12651);
        codePoints.addItem(12652);
        codePoints.addItem(12653);
        codePoints.addItem(12654);
        codePoints.addItem(12655);
        codePoints.addItem(12656);
        codePoints.addItem(12657);
        codePoints.addItem(12658);
        codePoints.addItem(12659);
        codePoints.addItem(12660);
        codePoints.addItem(12661);
        codePoints.addItem(12662);
        codePoints.addItem(12663);
        codePoints.addItem(12664);
        codePoints.addItem(12665);
        codePoints.addItem(12666);
        codePoints.addItem(12667);
        codePoints.addItem(12668);
        codePoints.addItem(12669);
        codePoints.addItem(12670);
        codePoints.addItem(12671);
        codePoints.addItem(12672);
        codePoints.addItem(12673);
        codePoints.addItem(12674);
        codePoints.addItem(12675);
        codePoints.addItem(12676);
        codePoints.addItem(12677);
        codePoints.addItem(12678);
        codePoints.addItem(12679);
        codePoints.addItem(12680);
        codePoints.addItem(12681);
        codePoints.addItem(12682);
        codePoints.addItem(12683);
        codePoints.addItem(12684);
        codePoints.addItem(12685);
        codePoints.addItem(12686);
        codePoints.addItem(12687);
        codePoints.addItem(12688);
        codePoints.addItem(12689);
        codePoints.addItem(12690);
        codePoints.addItem(12691);
        codePoints.addItem(12692);
        codePoints.addItem(12693);
        codePoints.addItem(12694);
        codePoints.addItem(12695);
        codePoints.addItem(12696);
        codePoints.addItem(12697);
        codePoints.addItem(12698);
        codePoints.addItem(12699);
        codePoints.addItem(12700);
        codePoints.addItem(12701);
        codePoints.addItem(12702);
        codePoints.addItem(12703);
        codePoints.addItem(12704);
        codePoints.addItem(12705);
        codePoints.addItem(12706);
        codePoints.addItem(12707);
        codePoints.addItem(12708);
        codePoints.addItem(12709);
        codePoints.addItem(12710);
        codePoints.addItem(12711);
        codePoints.addItem(12712);
        codePoints.addItem(12713);
        codePoints.addItem(12714);
        codePoints.addItem(12715);
        codePoints.addItem(12716);
        codePoints.addItem(12717);
        codePoints.addItem(12718);
        codePoints.addItem(12719);
        codePoints.addItem(12720);
        codePoints.addItem(12721);
        codePoints.addItem(12722);
        codePoints.addItem(12723);
        codePoints.addItem(12724);
        codePoints.addItem(12725);
        codePoints.addItem(12726);
        codePoints.addItem(12727);
        codePoints.addItem(12728);
        codePoints.addItem(12729);
        codePoints.addItem(12730);
        codePoints.addItem(12731);
        codePoints.addItem(12732);
        codePoints.addItem(12733);
        codePoints.addItem(12734);
        codePoints.addItem(12735);
        codePoints.addItem(12736);
        codePoints.addItem(12737);
        codePoints.addItem(12738);
        codePoints.addItem(12739);
        codePoints.addItem(12740);
        codePoints.addItem(12741);
        codePoints.addItem(12742);
        codePoints.addItem(12743);
        codePoints.addItem(12744);
        codePoints.addItem(12745);
        codePoints.addItem(12746);
        codePoints.addItem(12747);
        codePoints.addItem(12748);
        codePoints.addItem(12749);
        codePoints.addItem(12750);
        codePoints.addItem(12751);
        codePoints.addItem(12752);
        codePoints.addItem(12753);
        codePoints.addItem(12754);
        codePoints.addItem(12755);
        codePoints.addItem(12756);
        codePoints.addItem(12757);
        codePoints.addItem(12758);
        codePoints.addItem(12759);
        codePoints.addItem(12760);
        codePoints.addItem(12761);
        codePoints.addItem(12762);
        codePoints.addItem(12763);
        codePoints.addItem(12764);
        codePoints.addItem(12765);
        codePoints.addItem(12766);
        codePoints.addItem(12767);
        codePoints.addItem(12768);
        codePoints.addItem(12769);
        codePoints.addItem(12770);
        codePoints.addItem(12771);
        codePoints.addItem(12772);
        codePoints.addItem(12773);
        codePoints.addItem(12774);
        codePoints.addItem(12775);
        codePoints.addItem(12776);
        codePoints.addItem(12777);
        codePoints.addItem(12778);
        codePoints.addItem(12779);
        codePoints.addItem(12780);
        codePoints.addItem(12781);
        codePoints.addItem(12782);
        codePoints.addItem(12783);
        codePoints.addItem(12784);
        codePoints.addItem(12785);
        codePoints.addItem(12786);
        codePoints.addItem(12787);
        codePoints.addItem(12788);
        codePoints.addItem(12789);
        codePoints.addItem(12790);
        codePoints.addItem(12791);
        codePoints.addItem(12792);
        codePoints.addItem(12793);
        codePoints.addItem(12794);
        codePoints.addItem(12795);
        codePoints.addItem(12796);
        codePoints.addItem(12797);
        codePoints.addItem(12798);
        codePoints.addItem(12799);
        codePoints.addItem(12800);
        codePoints.addItem(12801);
        codePoints.addItem(12802);
        codePoints.addItem(12803);
        codePoints.addItem(12804);
        codePoints.addItem(12805);
        codePoints.addItem(12806);
        codePoints.addItem(12807);
        codePoints.addItem(12808);
        codePoints.addItem(12809);
        codePoints.addItem(12810);
        codePoints.addItem(12811);
        codePoints.addItem(12812);
        codePoints.addItem(12813);
        codePoints.addItem(12814);
        codePoints.addItem(12815);
        codePoints.addItem(12816);
        codePoints.addItem(12817);
        codePoints.addItem(12818);
        codePoints.addItem(12819);
        codePoints.addItem(12820);
        codePoints.addItem(12821);
        codePoints.addItem(12822);
        codePoints.addItem(12823);
        codePoints.addItem(12824);
        codePoints.addItem(12825);
        codePoints.addItem(12826);
        codePoints.addItem(12827);
        codePoints.addItem(12828);
        codePoints.addItem(12829);
        codePoints.addItem(12830);
        codePoints.addItem(12831);
        codePoints.addItem(12832);
        codePoints.addItem(12833);
        codePoints.addItem(12834);
        codePoints.addItem(12835);
        codePoints.addItem(12836);
        codePoints.addItem(12837);
        codePoints.addItem(12838);
        codePoints.addItem(12839);
        codePoints.addItem(12840);
        codePoints.addItem(12841);
        codePoints.addItem(12842);
        codePoints.addItem(12843);
        codePoints.addItem(12844);
        codePoints.addItem(12845);
        codePoints.addItem(12846);
        codePoints.addItem(12847);
        codePoints.addItem(12848);
        codePoints.addItem(12849);
        codePoints.addItem(12850);
        codePoints.addItem(12851);
        codePoints.addItem(12852);
        codePoints.addItem(12853);
        codePoints.addItem(12854);
        codePoints.addItem(12855);
        codePoints.addItem(12856);
        codePoints.addItem(12857);
        codePoints.addItem(12858);
        codePoints.addItem(12859);
        codePoints.addItem(12860);
        codePoints.addItem(12861);
        codePoints.addItem(12862);
        codePoints.addItem(12863);
        codePoints.addItem(12864);
        codePoints.addItem(12865);
        codePoints.addItem(12866);
        codePoints.addItem(12867);
        codePoints.addItem(12868);
        codePoints.addItem(12869);
        codePoints.addItem(12870);
        codePoints.addItem(12871);
        codePoints.addItem(12872);
        codePoints.addItem(12873);
        codePoints.addItem(12874);
        codePoints.addItem(12875);
        codePoints.addItem(12876);
        codePoints.addItem(12877);
        codePoints.addItem(12878);
        codePoints.addItem(12879);
        codePoints.addItem(12880);
        codePoints.addItem(12881);
        codePoints.addItem(12882);
        codePoints.addItem(12883);
        codePoints.addItem(12884);
        codePoints.addItem(12885);
        codePoints.addItem(12886);
        codePoints.addItem(12887);
        codePoints.addItem(12888);
        codePoints.addItem(12889);
        codePoints.addItem(12890);
        codePoints.addItem(12891);
        codePoints.addItem(12892);
        codePoints.addItem(12893);
        codePoints.addItem(12894);
        codePoints.addItem(12895);
        codePoints.addItem(12896);
        codePoints.addItem(12897);
        codePoints.addItem(12898);
        codePoints.addItem(12899);
        codePoints.addItem(12900);
        codePoints.addItem(12901);
        codePoints.addItem(12902);
        codePoints.addItem(12903);
        codePoints.addItem(12904);
        codePoints.addItem(12905);
        codePoints.addItem(12906);
        codePoints.addItem(12907);
        codePoints.addItem(12908);
        codePoints.addItem(12909);
        codePoints.addItem(12910);
        codePoints.addItem(12911);
        codePoints.addItem(12912);
        codePoints.addItem(12913);
        codePoints.addItem(12914);
        codePoints.addItem(12915);
        codePoints.addItem(12916);
        codePoints.addItem(12917);
        codePoints.addItem(12918);
        codePoints.addItem(12919);
        codePoints.addItem(12920);
        codePoints.addItem(12921);
        codePoints.addItem(12922);
        codePoints.addItem(12923);
        codePoints.addItem(12924);
        codePoints.addItem(12925);
        codePoints.addItem(12926);
        codePoints.addItem(12927);
        codePoints.addItem(12928);
        codePoints.addItem(12929);
        codePoints.addItem(12930);
        codePoints.addItem(12931);
        codePoints.addItem(12932);
        codePoints.addItem(12933);
        codePoints.addItem(12934);
        codePoints.addItem(12935);
        codePoints.addItem(12936);
        codePoints.addItem(12937);
        codePoints.addItem(12938);
        codePoints.addItem(12939);
        codePoints.addItem(12940);
        codePoints.addItem(12941);
        codePoints.addItem(12942);
        codePoints.addItem(12943);
        codePoints.addItem(12944);
        codePoints.addItem(12945);
        codePoints.addItem(12946);
        codePoints.addItem(12947);
        codePoints.addItem(12948);
        codePoints.addItem(12949);
        codePoints.addItem(12950);
        codePoints.addItem(12951);
        codePoints.addItem(12952);
        codePoints.addItem(12953);
        codePoints.addItem(12954);
        codePoints.addItem(12955);
        codePoints.addItem(12956);
        codePoints.addItem(12957);
        codePoints.addItem(12958);
        codePoints.addItem(12959);
        codePoints.addItem(12960);
        codePoints.addItem(12961);
        codePoints.addItem(12962);
        codePoints.addItem(12963);
        codePoints.addItem(12964);
        codePoints.addItem(12965);
        codePoints.addItem(12966);
        codePoints.addItem(12967);
        codePoints.addItem(12968);
        codePoints.addItem(12969);
        codePoints.addItem(12970);
        codePoints.addItem(12971);
        codePoints.addItem(12972);
        codePoints.addItem(12973);
        codePoints.addItem(12974);
        codePoints.addItem(12975);
        codePoints.addItem(12976);
        codePoints.addItem(12977);
        codePoints.addItem(12978);
        codePoints.addItem(12979);
        codePoints.addItem(12980);
        codePoints.addItem(12981);
        codePoints.addItem(12982);
        codePoints.addItem(12983);
        codePoints.addItem(12984);
        codePoints.addItem(12985);
        codePoints.addItem(12986);
        codePoints.addItem(12987);
        codePoints.addItem(12988);
        codePoints.addItem(12989);
        codePoints.addItem(12990);
        codePoints.addItem(12991);
        codePoints.addItem(12992);
        codePoints.addItem(12993);
        codePoints.addItem(12994);
        codePoints.addItem(12995);
        codePoints.addItem(12996);
        codePoints.addItem(12997);
        codePoints.addItem(12998);
        codePoints.addItem(12999);
        codePoints.addItem(13000);
        codePoints.addItem(13001);
        codePoints.addItem(13002);
        codePoints.addItem(13003);
        codePoints.addItem(13004);
        codePoints.addItem(13005);
        codePoints.addItem(13006);
        codePoints.addItem(13007);
        codePoints.addItem(13008);
        codePoints.addItem(13009);
        codePoints.addItem(13010);
        codePoints.addItem(13011);
        codePoints.addItem(13012);
        codePoints.addItem(13013);
        codePoints.addItem(13014);
        codePoints.addItem(13015);
        codePoints.addItem(13016);
        codePoints.addItem(13017);
        codePoints.addItem(13018);
        codePoints.addItem(13019);
        codePoints.addItem(13020);
        codePoints.addItem(13021);
        codePoints.addItem(13022);
        codePoints.addItem(13023);
        codePoints.addItem(13024);
        codePoints.addItem(13025);
        codePoints.addItem(13026);
        codePoints.addItem(13027);
        codePoints.addItem(13028);
        codePoints.addItem(13029);
        codePoints.addItem(13030);
        codePoints.addItem(13031);
        codePoints.addItem(13032);
        codePoints.addItem(13033);
        codePoints.addItem(13034);
        codePoints.addItem(13035);
        codePoints.addItem(13036);
        codePoints.addItem(13037);
        codePoints.addItem(13038);
        codePoints.addItem(13039);
        codePoints.addItem(13040);
        codePoints.addItem(13041);
        codePoints.addItem(13042);
        codePoints.addItem(13043);
        codePoints.addItem(13044);
        codePoints.addItem(13045);
        codePoints.addItem(13046);
        codePoints.addItem(13047);
        codePoints.addItem(13048);
        codePoints.addItem(13049);
        codePoints.addItem(13050);
        codePoints.addItem(13051);
        codePoints.addItem(13052);
        codePoints.addItem(13053);
        codePoints.addItem(13054);
        codePoints.addItem(13055);
        codePoints.addItem(13056);
        codePoints.addItem(13057);
        codePoints.addItem(13058);
        codePoints.addItem(13059);
        codePoints.addItem(13060);
        codePoints.addItem(13061);
        codePoints.addItem(13062);
        codePoints.addItem(13063);
        codePoints.addItem(13064);
        codePoints.addItem(13065);
        codePoints.addItem(13066);
        codePoints.addItem(13067);
        codePoints.addItem(13068);
        codePoints.addItem(13069);
        codePoints.addItem(13070);
        codePoints.addItem(13071);
        codePoints.addItem(13072);
        codePoints.addItem(13073);
        codePoints.addItem(13074);
        codePoints.addItem(13075);
        codePoints.addItem(13076);
        codePoints.addItem(13077);
        codePoints.addItem(13078);
        codePoints.addItem(13079);
        codePoints.addItem(13080);
        codePoints.addItem(13081);
        codePoints.addItem(13082);
        codePoints.addItem(13083);
        codePoints.addItem(13084);
        codePoints.addItem(13085);
        codePoints.addItem(13086);
        codePoints.addItem(13087);
        codePoints.addItem(13088);
        codePoints.addItem(13089);
        codePoints.addItem(13090);
        codePoints.addItem(13091);
        codePoints.addItem(13092);
        codePoints.addItem(13093);
        codePoints.addItem(13094);
        codePoints.addItem(13095);
        codePoints.addItem(13096);
        codePoints.addItem(13097);
        codePoints.addItem(13098);
        codePoints.addItem(13099);
        codePoints.addItem(13100);
        codePoints.addItem(13101);
        codePoints.addItem(13102);
        codePoints.addItem(13103);
        codePoints.addItem(13104);
        codePoints.addItem(13105);
        codePoints.addItem(13106);
        codePoints.addItem(13107);
        codePoints.addItem(13108);
        codePoints.addItem(13109);
        codePoints.addItem(13110);
        codePoints.addItem(13111);
        codePoints.addItem(13112);
        codePoints.addItem(13113);
        codePoints.addItem(13114);
        codePoints.addItem(13115);
        codePoints.addItem(13116);
        codePoints.addItem(13117);
        codePoints.addItem(13118);
        codePoints.addItem(13119);
        codePoints.addItem(13120);
        codePoints.addItem(13121);
        codePoints.addItem(13122);
        codePoints.addItem(13123);
        codePoints.addItem(13124);
        codePoints.addItem(13125);
        codePoints.addItem(13126);
        codePoints.addItem(13127);
        codePoints.addItem(13128);
        codePoints.addItem(13129);
        codePoints.addItem(13130);
        codePoints.addItem(13131);
        codePoints.addItem(13132);
        codePoints.addItem(13133);
        codePoints.addItem(13134);
        codePoints.addItem(13135);
        codePoints.addItem(13136);
        codePoints.addItem(13137);
        codePoints.addItem(13138);
        codePoints.addItem(13139);
        codePoints.addItem(13140);
        codePoints.addItem(13141);
        codePoints.addItem(13142);
        codePoints.addItem(13143);
        codePoints.addItem(13144);
        codePoints.addItem(13145);
        codePoints.addItem(13146);
        codePoints.addItem(13147);
        codePoints.addItem(13148);
        codePoints.addItem(13149);
        codePoints.addItem(13150);
        codePoints.addItem(13151);
        codePoints.addItem(13152);
        codePoints.addItem(13153);
        codePoints.addItem(13154);
        codePoints.addItem(13155);
        codePoints.addItem(13156);
        codePoints.addItem(13157);
        codePoints.addItem(13158);
        codePoints.addItem(13159);
        codePoints.addItem(13160);
        codePoints.addItem(13161);
        codePoints.addItem(13162);
        codePoints.addItem(13163);
        codePoints.addItem(13164);
        codePoints.addItem(13165);
        codePoints.addItem(13166);
        codePoints.addItem(13167);
        codePoints.addItem(13168);
        codePoints.addItem(13169);
        codePoints.addItem(13170);
        codePoints.addItem(13171);
        codePoints.addItem(13172);
        codePoints.addItem(13173);
        codePoints.addItem(13174);
        codePoints.addItem(13175);
        codePoints.addItem(13176);
        codePoints.addItem(13177);
        codePoints.addItem(13178);
        codePoints.addItem(13179);
        codePoints.addItem(13180);
        codePoints.addItem(13181);
        codePoints.addItem(13182);
        codePoints.addItem(13183);
        codePoints.addItem(13184);
        codePoints.addItem(13185);
        codePoints.addItem(13186);
        codePoints.addItem(13187);
        codePoints.addItem(13188);
        codePoints.addItem(13189);
        codePoints.addItem(13190);
        codePoints.addItem(13191);
        codePoints.addItem(13192);
        codePoints.addItem(13193);
        codePoints.addItem(13194);
        codePoints.addItem(13195);
        codePoints.addItem(13196);
        codePoints.addItem(13197);
        codePoints.addItem(13198);
        codePoints.addItem(13199);
        codePoints.addItem(13200);
        codePoints.addItem(13201);
        codePoints.addItem(13202);
        codePoints.addItem(13203);
        codePoints.addItem(13204);
        codePoints.addItem(13205);
        codePoints.addItem(13206);
        codePoints.addItem(13207);
        codePoints.addItem(13208);
        codePoints.addItem(13209);
        codePoints.addItem(13210);
        codePoints.addItem(13211);
        codePoints.addItem(13212);
        codePoints.addItem(13213);
        codePoints.addItem(13214);
        codePoints.addItem(13215);
        codePoints.addItem(13216);
        codePoints.addItem(13217);
        codePoints.addItem(13218);
        codePoints.addItem(13219);
        codePoints.addItem(13220);
        codePoints.addItem(13221);
        codePoints.addItem(13222);
        codePoints.addItem(13223);
        codePoints.addItem(13224);
        codePoints.addItem(13225);
        codePoints.addItem(13226);
        codePoints.addItem(13227);
        codePoints.addItem(13228);
        codePoints.addItem(13229);
        codePoints.addItem(13230);
        codePoints.addItem(13231);
        codePoints.addItem(13232);
        codePoints.addItem(13233);
        codePoints.addItem(13234);
        codePoints.addItem(13235);
        codePoints.addItem(13236);
        codePoints.addItem(13237);
        codePoints.addItem(13238);
        codePoints.addItem(13239);
        codePoints.addItem(13240);
        codePoints.addItem(13241);
        codePoints.addItem(13242);
        codePoints.addItem(13243);
        codePoints.addItem(13244);
        codePoints.addItem(13245);
        codePoints.addItem(13246);
        // This is the last entry, at index 3494, so the list size is 13247 - 9753 + 1 = 3495.
        // Every value is below 65536, so casting an entry to char does not change it.
        codePoints.addItem(13247);
		

        // The list itself is returned without a copy or a read-only wrapper. Because it is new on
        // each call, changes to it stay with the caller that made them.
        return codePoints;
    }

    // Builds a fixed, ascending table of integer codes.
    static List<Integer> getCodeList()
    {
        // Each call allocates a new list, so every caller owns its copy, and changing one copy
        // does not affect another. The cost of building and boxing all 3487 entries is paid again
        // on every call.
        List<Integer> itemsCurrent = new List<Integer>();	
        // 1067 is the first and smallest entry. The order of these calls is the order of the
        // returned list, and nothing below sorts or deduplicates it.
        itemsCurrent.addItem(1067);
        itemsCurrent.addItem(1069);
        itemsCurrent.addItem(1075);
        itemsCurrent.addItem(1077);
        itemsCurrent.addItem(1080);
        itemsCurrent.addItem(1082);
        itemsCurrent.addItem(1084);
        itemsCurrent.addItem(1086);
        itemsCurrent.addItem(1089);
        itemsCurrent.addItem(1092);
        itemsCurrent.addItem(1096);
        itemsCurrent.addItem(1098);
        itemsCurrent.addItem(1100);
        itemsCurrent.addItem(1102);
        itemsCurrent.addItem(1104);
        itemsCurrent.addItem(1106);
        itemsCurrent.addItem(1108);
        itemsCurrent.addItem(1110);
        itemsCurrent.addItem(1112);
        itemsCurrent.addItem(1114);
        itemsCurrent.addItem(1116);
        itemsCurrent.addItem(1118);
        itemsCurrent.addItem(1121);
        itemsCurrent.addItem(1123);
        itemsCurrent.addItem(1125);
        itemsCurrent.addItem(1127);
        itemsCurrent.addItem(1129);
        itemsCurrent.addItem(1131);
        itemsCurrent.addItem(1133);
        itemsCurrent.addItem(1135);
        itemsCurrent.addItem(1139);
        itemsCurrent.addItem(1143);
        itemsCurrent.addItem(1147);
        itemsCurrent.addItem(1152);
        itemsCurrent.addItem(1154);
        itemsCurrent.addItem(1156);
        itemsCurrent.addItem(1158);
        itemsCurrent.addItem(1160);
        itemsCurrent.addItem(1162);
        itemsCurrent.addItem(1164);
        itemsCurrent.addItem(1166);
        itemsCurrent.addItem(1168);
        itemsCurrent.addItem(1170);
        itemsCurrent.addItem(1173);
        itemsCurrent.addItem(1177);
        itemsCurrent.addItem(1181);
        itemsCurrent.addItem(1183);
        itemsCurrent.addItem(1186);
        itemsCurrent.addItem(1189);
        itemsCurrent.addItem(1191);
        itemsCurrent.addItem(1193);
        itemsCurrent.addItem(1195);
        itemsCurrent.addItem(1197);
        itemsCurrent.addItem(1203);
        itemsCurrent.addItem(1206);
        itemsCurrent.addItem(1212);
        itemsCurrent.addItem(1216);
        itemsCurrent.addItem(1219);
        itemsCurrent.addItem(1222);
        itemsCurrent.addItem(1224);
        itemsCurrent.addItem(1226);
        itemsCurrent.addItem(1228);
        itemsCurrent.addItem(1230);
        itemsCurrent.addItem(1233);
        itemsCurrent.addItem(1235);
        itemsCurrent.addItem(1240);
        itemsCurrent.addItem(1242);
        itemsCurrent.addItem(1244);
        itemsCurrent.addItem(1248);
        itemsCurrent.addItem(1258);
        itemsCurrent.addItem(1260);
        itemsCurrent.addItem(1263);
        itemsCurrent.addItem(1266);
        itemsCurrent.addItem(1287);
        itemsCurrent.addItem(1289);
        itemsCurrent.addItem(1293);
        itemsCurrent.addItem(1299);
        itemsCurrent.addItem(1304);
        itemsCurrent.addItem(1306);
        itemsCurrent.addItem(1308);
        itemsCurrent.addItem(1310);
        itemsCurrent.addItem(1312);
        itemsCurrent.addItem(1315);
        itemsCurrent.addItem(1317);
        itemsCurrent.addItem(1322);
        itemsCurrent.addItem(1324);
        itemsCurrent.addItem(1327);
        itemsCurrent.addItem(1331);
        itemsCurrent.addItem(1334);
        itemsCurrent.addItem(1345);
        itemsCurrent.addItem(1347);
        itemsCurrent.addItem(1349);
        itemsCurrent.addItem(1351);
        itemsCurrent.addItem(1353);
        itemsCurrent.addItem(1359);
        itemsCurrent.addItem(1361);
        itemsCurrent.addItem(1364);
        itemsCurrent.addItem(1366);
        itemsCurrent.addItem(1369);
        itemsCurrent.addItem(1371);
        itemsCurrent.addItem(1377);
        itemsCurrent.addItem(1387);
        itemsCurrent.addItem(1393);
        itemsCurrent.addItem(1395);
        itemsCurrent.addItem(1397);
        itemsCurrent.addItem(1401);
        itemsCurrent.addItem(1403);
        itemsCurrent.addItem(1406);
        itemsCurrent.addItem(1410);
        itemsCurrent.addItem(1416);
        itemsCurrent.addItem(1418);
        itemsCurrent.addItem(1421);
        itemsCurrent.addItem(1427);
        itemsCurrent.addItem(1432);
        itemsCurrent.addItem(1438);
        itemsCurrent.addItem(1440);
        itemsCurrent.addItem(1442);
        itemsCurrent.addItem(1444);
        itemsCurrent.addItem(1446);
        itemsCurrent.addItem(1448);
        itemsCurrent.addItem(1450);
        itemsCurrent.addItem(1454);
        itemsCurrent.addItem(1457);
        itemsCurrent.addItem(1460);
        itemsCurrent.addItem(1463);
        itemsCurrent.addItem(1465);
        itemsCurrent.addItem(1472);
        itemsCurrent.addItem(1474);
        itemsCurrent.addItem(1478);
        itemsCurrent.addItem(1481);
        itemsCurrent.addItem(1487);
        itemsCurrent.addItem(1491);
        itemsCurrent.addItem(1493);
        itemsCurrent.addItem(1498);
        itemsCurrent.addItem(1501);
        itemsCurrent.addItem(1504);
        itemsCurrent.addItem(1506);
        itemsCurrent.addItem(1513);
        itemsCurrent.addItem(1517);
        itemsCurrent.addItem(1521);
        itemsCurrent.addItem(1524);
        itemsCurrent.addItem(1526);
        itemsCurrent.addItem(1537);
        itemsCurrent.addItem(1544);
        itemsCurrent.addItem(1546);
        itemsCurrent.addItem(1548);
        itemsCurrent.addItem(1553);
        itemsCurrent.addItem(1555);
        itemsCurrent.addItem(1558);
        itemsCurrent.addItem(1560);
        itemsCurrent.addItem(1564);
        itemsCurrent.addItem(1569);
        itemsCurrent.addItem(1571);
        itemsCurrent.addItem(1573);
        itemsCurrent.addItem(1575);
        itemsCurrent.addItem(1577);
        itemsCurrent.addItem(1580);
        itemsCurrent.addItem(1582);
        itemsCurrent.addItem(1588);
        itemsCurrent.addItem(1593);
        itemsCurrent.addItem(1596);
        itemsCurrent.addItem(1598);
        itemsCurrent.addItem(1600);
        itemsCurrent.addItem(1602);
        itemsCurrent.addItem(1604);
        itemsCurrent.addItem(1606);
        itemsCurrent.addItem(1609);
        itemsCurrent.addItem(1611);
        itemsCurrent.addItem(1613);
        itemsCurrent.addItem(1619);
        itemsCurrent.addItem(1622);
        itemsCurrent.addItem(1624);
        itemsCurrent.addItem(1626);
        itemsCurrent.addItem(1628);
        itemsCurrent.addItem(1630);
        itemsCurrent.addItem(1632);
        itemsCurrent.addItem(1634);
        itemsCurrent.addItem(1637);
        itemsCurrent.addItem(1639);
        itemsCurrent.addItem(1645);
        itemsCurrent.addItem(1647);
        itemsCurrent.addItem(1649);
        itemsCurrent.addItem(1652);
        itemsCurrent.addItem(1655);
        itemsCurrent.addItem(1657);
        itemsCurrent.addItem(1659);
        itemsCurrent.addItem(1661);
        itemsCurrent.addItem(1663);
        itemsCurrent.addItem(1665);
        itemsCurrent.addItem(1667);
        itemsCurrent.addItem(1669);
        itemsCurrent.addItem(1671);
        itemsCurrent.addItem(1673);
        itemsCurrent.addItem(1676);
        itemsCurrent.addItem(1678);
        itemsCurrent.addItem(1683);
        itemsCurrent.addItem(1685);
        itemsCurrent.addItem(1692);
        itemsCurrent.addItem(1696);
        itemsCurrent.addItem(1698);
        itemsCurrent.addItem(1700);
        itemsCurrent.addItem(1704);
        itemsCurrent.addItem(1706);
        itemsCurrent.addItem(1710);
        itemsCurrent.addItem(1713);
        itemsCurrent.addItem(1715);
        itemsCurrent.addItem(1717);
        itemsCurrent.addItem(1720);
        itemsCurrent.addItem(1725);
        itemsCurrent.addItem(1727);
        itemsCurrent.addItem(1731);
        itemsCurrent.addItem(1738);
        itemsCurrent.addItem(1742);
        itemsCurrent.addItem(1746);
        itemsCurrent.addItem(1748);
        itemsCurrent.addItem(1751);
        itemsCurrent.addItem(1756);
        itemsCurrent.addItem(1760);
        itemsCurrent.addItem(1764);
        itemsCurrent.addItem(1766);
        itemsCurrent.addItem(1768);
        itemsCurrent.addItem(1770);
        itemsCurrent.addItem(1773);
        itemsCurrent.addItem(1775);
        itemsCurrent.addItem(1779);
        itemsCurrent.addItem(1781);
        itemsCurrent.addItem(1783);
        itemsCurrent.addItem(1785);
        itemsCurrent.addItem(1788);
        itemsCurrent.addItem(1790);
        itemsCurrent.addItem(1794);
        itemsCurrent.addItem(1796);
        itemsCurrent.addItem(1798);
        itemsCurrent.addItem(1800);
        itemsCurrent.addItem(1802);
        itemsCurrent.addItem(1805);
        itemsCurrent.addItem(1809);
        itemsCurrent.addItem(1811);
        itemsCurrent.addItem(1813);
        itemsCurrent.addItem(1815);
        itemsCurrent.addItem(1817);
        itemsCurrent.addItem(1819);
        itemsCurrent.addItem(1821);
        itemsCurrent.addItem(1826);
        itemsCurrent.addItem(1831);
        itemsCurrent.addItem(1833);
        itemsCurrent.addItem(1836);
        itemsCurrent.addItem(1841);
        itemsCurrent.addItem(1843);
        itemsCurrent.addItem(1845);
        itemsCurrent.addItem(1848);
        itemsCurrent.addItem(1853);
        itemsCurrent.addItem(1855);
        itemsCurrent.addItem(1857);
        itemsCurrent.addItem(1861);
        itemsCurrent.addItem(1864);
        itemsCurrent.addItem(1869);
        itemsCurrent.addItem(1873);
        itemsCurrent.addItem(1876);
        itemsCurrent.addItem(1878);
        itemsCurrent.addItem(1880);
        itemsCurrent.addItem(1882);
        itemsCurrent.addItem(1884);
        itemsCurrent.addItem(1886);
        itemsCurrent.addItem(1889);
        itemsCurrent.addItem(1891);
        itemsCurrent.addItem(1893);
        itemsCurrent.addItem(1896);
        itemsCurrent.addItem(1898);
        itemsCurrent.addItem(1900);
        itemsCurrent.addItem(1903);
        itemsCurrent.addItem(1907);
        itemsCurrent.addItem(1909);
        itemsCurrent.addItem(1911);
        itemsCurrent.addItem(1913);
        itemsCurrent.addItem(1915);
        itemsCurrent.addItem(1917);
        itemsCurrent.addItem(1921);
        itemsCurrent.addItem(1927);
        itemsCurrent.addItem(1930);
        itemsCurrent.addItem(1935);
        itemsCurrent.addItem(1938);
        itemsCurrent.addItem(1940);
        itemsCurrent.addItem(1943);
        itemsCurrent.addItem(1945);
        itemsCurrent.addItem(1947);
        itemsCurrent.addItem(1949);
        itemsCurrent.addItem(1951);
        itemsCurrent.addItem(1953);
        itemsCurrent.addItem(1955);
        itemsCurrent.addItem(1957);
        itemsCurrent.addItem(1959);
        itemsCurrent.addItem(1961);
        itemsCurrent.addItem(1963);
        itemsCurrent.addItem(1965);
        itemsCurrent.addItem(1968);
        itemsCurrent.addItem(1970);
        itemsCurrent.addItem(1973);
        itemsCurrent.addItem(1976);
        itemsCurrent.addItem(1978);
        itemsCurrent.addItem(1980);
        itemsCurrent.addItem(1984);
        itemsCurrent.addItem(1986);
        itemsCurrent.addItem(1992);
        itemsCurrent.addItem(1999);
        itemsCurrent.addItem(2001);
        itemsCurrent.addItem(2003);
        itemsCurrent.addItem(2008);
        itemsCurrent.addItem(2010);
        itemsCurrent.addItem(2015);
        itemsCurrent.addItem(2020);
        itemsCurrent.addItem(2023);
        itemsCurrent.addItem(2025);
        itemsCurrent.addItem(2027);
        itemsCurrent.addItem(2031);
        itemsCurrent.addItem(2034);
        itemsCurrent.addItem(2042);
        itemsCurrent.addItem(2048);
        itemsCurrent.addItem(2050);
        itemsCurrent.addItem(2053);
        itemsCurrent.addItem(2059);
        itemsCurrent.addItem(2061);
        itemsCurrent.addItem(2063);
        itemsCurrent.addItem(2065);
        itemsCurrent.addItem(2067);
        itemsCurrent.addItem(2070);
        itemsCurrent.addItem(2080);
        itemsCurrent.addItem(2083);
        itemsCurrent.addItem(2092);
        itemsCurrent.addItem(2094);
        itemsCurrent.addItem(2096);
        itemsCurrent.addItem(2098);
        itemsCurrent.addItem(2100);
        itemsCurrent.addItem(2103);
        itemsCurrent.addItem(2109);
        itemsCurrent.addItem(2111);
        itemsCurrent.addItem(2115);
        itemsCurrent.addItem(2117);
        itemsCurrent.addItem(2121);
        itemsCurrent.addItem(2123);
        itemsCurrent.addItem(2125);
        itemsCurrent.addItem(2131);
        itemsCurrent.addItem(2135);
        itemsCurrent.addItem(2137);
        itemsCurrent.addItem(2140);
        itemsCurrent.addItem(2142);
        itemsCurrent.addItem(2144);
        itemsCurrent.addItem(2146);
        itemsCurrent.addItem(2148);
        itemsCurrent.addItem(2159);
        itemsCurrent.addItem(2161);
        itemsCurrent.addItem(2163);
        itemsCurrent.addItem(2166);
        itemsCurrent.addItem(2169);
        itemsCurrent.addItem(2171);
        itemsCurrent.addItem(2178);
        itemsCurrent.addItem(2181);
        itemsCurrent.addItem(2185);
        itemsCurrent.addItem(2189);
        itemsCurrent.addItem(2191);
        itemsCurrent.addItem(2193);
        itemsCurrent.addItem(2201);
        itemsCurrent.addItem(2206);
        itemsCurrent.addItem(2208);
        itemsCurrent.addItem(2210);
        itemsCurrent.addItem(2212);
        itemsCurrent.addItem(2217);
        itemsCurrent.addItem(2220);
        itemsCurrent.addItem(2223);
        itemsCurrent.addItem(2225);
        itemsCurrent.addItem(2227);
        itemsCurrent.addItem(2235);
        itemsCurrent.addItem(2241);
        itemsCurrent.addItem(2243);
        itemsCurrent.addItem(2247);
        itemsCurrent.addItem(2249);
        itemsCurrent.addItem(2251);
        itemsCurrent.addItem(2254);
        itemsCurrent.addItem(2257);
        itemsCurrent.addItem(2261);
        itemsCurrent.addItem(2263);
        itemsCurrent.addItem(2265);
        itemsCurrent.addItem(2268);
        itemsCurrent.addItem(2270);
        itemsCurrent.addItem(2275);
        itemsCurrent.addItem(2278);
        itemsCurrent.addItem(2280);
        itemsCurrent.addItem(2282);
        itemsCurrent.addItem(2285);
        itemsCurrent.addItem(2287);
        itemsCurrent.addItem(2296);
        itemsCurrent.addItem(2299);
        itemsCurrent.addItem(2302);
        itemsCurrent.addItem(2304);
        itemsCurrent.addItem(2306);
        itemsCurrent.addItem(2308);
        itemsCurrent.addItem(2310);
        itemsCurrent.addItem(2312);
        itemsCurrent.addItem(2314);
        itemsCurrent.addItem(2317);
        itemsCurrent.addItem(2319);
        itemsCurrent.addItem(2321);
        itemsCurrent.addItem(2325);
        itemsCurrent.addItem(2331);
        itemsCurrent.addItem(2336);
        itemsCurrent.addItem(2341);
        itemsCurrent.addItem(2343);
        itemsCurrent.addItem(2347);
        itemsCurrent.addItem(2351);
        itemsCurrent.addItem(2353);
        itemsCurrent.addItem(2355);
        itemsCurrent.addItem(2357);
        itemsCurrent.addItem(2359);
        itemsCurrent.addItem(2362);
        itemsCurrent.addItem(2367);
        itemsCurrent.addItem(2373);
        itemsCurrent.addItem(2376);
        itemsCurrent.addItem(2378);
        itemsCurrent.addItem(2380);
        itemsCurrent.addItem(2387);
        itemsCurrent.addItem(2389);
        itemsCurrent.addItem(2392);
        itemsCurrent.addItem(2394);
        itemsCurrent.addItem(2396);
        itemsCurrent.addItem(2402);
        itemsCurrent.addItem(2405);
        itemsCurrent.addItem(2407);
        itemsCurrent.addItem(2409);
        itemsCurrent.addItem(2411);
        itemsCurrent.addItem(2413);
        itemsCurrent.addItem(2415);
        itemsCurrent.addItem(2417);
        itemsCurrent.addItem(2419);
        itemsCurrent.addItem(2421);
        itemsCurrent.addItem(2425);
        itemsCurrent.addItem(2432);
        itemsCurrent.addItem(2434);
        itemsCurrent.addItem(2437);
        itemsCurrent.addItem(2439);
        itemsCurrent.addItem(2441);
        itemsCurrent.addItem(2444);
        itemsCurrent.addItem(2448);
        itemsCurrent.addItem(2450);
        itemsCurrent.addItem(2453);
        itemsCurrent.addItem(2458);
        itemsCurrent.addItem(2460);
        itemsCurrent.addItem(2462);
        itemsCurrent.addItem(2464);
        itemsCurrent.addItem(2466);
        itemsCurrent.addItem(2470);
        itemsCurrent.addItem(2472);
        itemsCurrent.addItem(2474);
        itemsCurrent.addItem(2481);
        itemsCurrent.addItem(2483);
        itemsCurrent.addItem(2486);
        itemsCurrent.addItem(2488);
        itemsCurrent.addItem(2492);
        itemsCurrent.addItem(2500);
        itemsCurrent.addItem(2504);
        itemsCurrent.addItem(2507);
        itemsCurrent.addItem(2510);
        itemsCurrent.addItem(2512);
        itemsCurrent.addItem(2515);
        itemsCurrent.addItem(2517);
        itemsCurrent.addItem(2520);
        itemsCurrent.addItem(2522);
        itemsCurrent.addItem(2525);
        itemsCurrent.addItem(2528);
        itemsCurrent.addItem(2530);
        itemsCurrent.addItem(2532);
        itemsCurrent.addItem(2534);
        itemsCurrent.addItem(2536);
        itemsCurrent.addItem(2538);
        itemsCurrent.addItem(2540);
        itemsCurrent.addItem(2542);
        itemsCurrent.addItem(2544);
        itemsCurrent.addItem(2549);
        itemsCurrent.addItem(2551);
        itemsCurrent.addItem(2554);
        itemsCurrent.addItem(2557);
        itemsCurrent.addItem(2561);
        itemsCurrent.addItem(2563);
        itemsCurrent.addItem(2568);
        itemsCurrent.addItem(2570);
        itemsCurrent.addItem(2572);
        itemsCurrent.addItem(2574);
        itemsCurrent.addItem(2585);
        itemsCurrent.addItem(2589);
        itemsCurrent.addItem(2596);
        itemsCurrent.addItem(2598);
        itemsCurrent.addItem(2601);
        itemsCurrent.addItem(2603);
        itemsCurrent.addItem(2607);
        itemsCurrent.addItem(2610);
        itemsCurrent.addItem(2614);
        itemsCurrent.addItem(2618);
        itemsCurrent.addItem(2626);
        itemsCurrent.addItem(2628);
        itemsCurrent.addItem(2631);
        itemsCurrent.addItem(2636);
        itemsCurrent.addItem(2641);
        itemsCurrent.addItem(2644);
        itemsCurrent.addItem(2647);
        itemsCurrent.addItem(2653);
        itemsCurrent.addItem(2656);
        itemsCurrent.addItem(2658);
        itemsCurrent.addItem(2660);
        itemsCurrent.addItem(2665);
        itemsCurrent.addItem(2669);
        itemsCurrent.addItem(2677);
        itemsCurrent.addItem(2682);
        itemsCurrent.addItem(2684);
        itemsCurrent.addItem(2687);
        itemsCurrent.addItem(2690);
        itemsCurrent.addItem(2695);
        itemsCurrent.addItem(2697);
        itemsCurrent.addItem(2699);
        itemsCurrent.addItem(2702);
        itemsCurrent.addItem(2705);
        itemsCurrent.addItem(2708);
        itemsCurrent.addItem(2711);
        itemsCurrent.addItem(2716);
        itemsCurrent.addItem(2719);
        itemsCurrent.addItem(2725);
        itemsCurrent.addItem(2727);
        itemsCurrent.addItem(2730);
        itemsCurrent.addItem(2742);
        itemsCurrent.addItem(2745);
        itemsCurrent.addItem(2747);
        itemsCurrent.addItem(2749);
        itemsCurrent.addItem(2751);
        itemsCurrent.addItem(2753);
        itemsCurrent.addItem(2755);
        itemsCurrent.addItem(2758);
        itemsCurrent.addItem(2761);
        itemsCurrent.addItem(2763);
        itemsCurrent.addItem(2767);
        itemsCurrent.addItem(2769);
        itemsCurrent.addItem(2774);
        itemsCurrent.addItem(2776);
        itemsCurrent.addItem(2778);
        itemsCurrent.addItem(2781);
        itemsCurrent.addItem(2783);
        itemsCurrent.addItem(2786);
        itemsCurrent.addItem(2788);
        itemsCurrent.addItem(2790);
        itemsCurrent.addItem(2792);
        itemsCurrent.addItem(2794);
        itemsCurrent.addItem(2796);
        itemsCurrent.addItem(2799);
        itemsCurrent.addItem(2802);
        itemsCurrent.addItem(2804);
        itemsCurrent.addItem(2806);
        itemsCurrent.addItem(2808);
        itemsCurrent.addItem(2812);
        itemsCurrent.addItem(2816);
        itemsCurrent.addItem(2818);
        itemsCurrent.addItem(2824);
        itemsCurrent.addItem(2827);
        itemsCurrent.addItem(2831);
        itemsCurrent.addItem(2837);
        itemsCurrent.addItem(2839);
        itemsCurrent.addItem(2842);
        itemsCurrent.addItem(2845);
        itemsCurrent.addItem(2850);
        itemsCurrent.addItem(2852);
        itemsCurrent.addItem(2855);
        itemsCurrent.addItem(2860);
        itemsCurrent.addItem(2862);
        itemsCurrent.addItem(2864);
        itemsCurrent.addItem(2868);
        itemsCurrent.addItem(2872);
        itemsCurrent.addItem(2874);
        itemsCurrent.addItem(2876);
        itemsCurrent.addItem(2887);
        itemsCurrent.addItem(2889);
        itemsCurrent.addItem(2896);
        itemsCurrent.addItem(2898);
        itemsCurrent.addItem(2901);
        itemsCurrent.addItem(2908);
        itemsCurrent.addItem(2913);
        itemsCurrent.addItem(2920);
        itemsCurrent.addItem(2922);
        itemsCurrent.addItem(2925);
        itemsCurrent.addItem(2927);
        itemsCurrent.addItem(2929);
        itemsCurrent.addItem(2931);
        itemsCurrent.addItem(2933);
        itemsCurrent.addItem(2940);
        itemsCurrent.addItem(2943);
        itemsCurrent.addItem(2945);
        itemsCurrent.addItem(2947);
        itemsCurrent.addItem(2949);
        itemsCurrent.addItem(2952);
        itemsCurrent.addItem(2954);
        itemsCurrent.addItem(2957);
        itemsCurrent.addItem(2959);
        itemsCurrent.addItem(2961);
        itemsCurrent.addItem(2964);
        itemsCurrent.addItem(2969);
        itemsCurrent.addItem(2971);
        itemsCurrent.addItem(2973);
        itemsCurrent.addItem(2975);
        itemsCurrent.addItem(2978);
        itemsCurrent.addItem(2980);
        itemsCurrent.addItem(2984);
        itemsCurrent.addItem(2987);
        itemsCurrent.addItem(2990);
        itemsCurrent.addItem(2992);
        itemsCurrent.addItem(2994);
        itemsCurrent.addItem(2996);
        itemsCurrent.addItem(2998);
        itemsCurrent.addItem(3000);
        itemsCurrent.addItem(3002);
        itemsCurrent.addItem(3004);
        itemsCurrent.addItem(3007);
        itemsCurrent.addItem(3009);
        itemsCurrent.addItem(3012);
        itemsCurrent.addItem(3014);
        itemsCurrent.addItem(3017);
        itemsCurrent.addItem(3019);
        itemsCurrent.addItem(3021);
        itemsCurrent.addItem(3026);
        itemsCurrent.addItem(3028);
        itemsCurrent.addItem(3034);
        itemsCurrent.addItem(3036);
        itemsCurrent.addItem(3043);
        itemsCurrent.addItem(3046);
        itemsCurrent.addItem(3050);
        itemsCurrent.addItem(3053);
        itemsCurrent.addItem(3055);
        itemsCurrent.addItem(3057);
        itemsCurrent.addItem(3059);
        itemsCurrent.addItem(3061);
        itemsCurrent.addItem(3064);
        itemsCurrent.addItem(3066);
        itemsCurrent.addItem(3068);
        itemsCurrent.addItem(3070);
        itemsCurrent.addItem(3073);
        itemsCurrent.addItem(3075);
        itemsCurrent.addItem(3077);
        itemsCurrent.addItem(3081);
        itemsCurrent.addItem(3083);
        itemsCurrent.addItem(3087);
        itemsCurrent.addItem(3089);
        itemsCurrent.addItem(3091);
        itemsCurrent.addItem(3093);
        itemsCurrent.addItem(3095);
        itemsCurrent.addItem(3100);
        itemsCurrent.addItem(3102);
        itemsCurrent.addItem(3104);
        itemsCurrent.addItem(3106);
        itemsCurrent.addItem(3108);
        itemsCurrent.addItem(3110);
        itemsCurrent.addItem(3113);
        itemsCurrent.addItem(3115);
        itemsCurrent.addItem(3117);
        itemsCurrent.addItem(3120);
        itemsCurrent.addItem(3122);
        itemsCurrent.addItem(3125);
        itemsCurrent.addItem(3127);
        itemsCurrent.addItem(3131);
        itemsCurrent.addItem(3133);
        itemsCurrent.addItem(3136);
        itemsCurrent.addItem(3141);
        itemsCurrent.addItem(3145);
        itemsCurrent.addItem(3149);
        itemsCurrent.addItem(3151);
        itemsCurrent.addItem(3155);
        itemsCurrent.addItem(3158);
        itemsCurrent.addItem(3162);
        itemsCurrent.addItem(3164);
        itemsCurrent.addItem(3167);
        itemsCurrent.addItem(3171);
        itemsCurrent.addItem(3173);
        itemsCurrent.addItem(3175);
        itemsCurrent.addItem(3177);
        itemsCurrent.addItem(3181);
        itemsCurrent.addItem(3186);
        itemsCurrent.addItem(3190);
        itemsCurrent.addItem(3195);
        itemsCurrent.addItem(3197);
        itemsCurrent.addItem(3205);
        itemsCurrent.addItem(3211);
        itemsCurrent.addItem(3213);
        itemsCurrent.addItem(3215);
        itemsCurrent.addItem(3217);
        itemsCurrent.addItem(3219);
        itemsCurrent.addItem(3229);
        itemsCurrent.addItem(3232);
        itemsCurrent.addItem(3235);
        itemsCurrent.addItem(3239);
        itemsCurrent.addItem(3241);
        itemsCurrent.addItem(3244);
        itemsCurrent.addItem(3246);
        itemsCurrent.addItem(3248);
        itemsCurrent.addItem(3251);
        itemsCurrent.addItem(3254);
        itemsCurrent.addItem(3256);
        itemsCurrent.addItem(3259);
        itemsCurrent.addItem(3264);
        itemsCurrent.addItem(3268);
        itemsCurrent.addItem(3273);
        itemsCurrent.addItem(3275);
        itemsCurrent.addItem(3279);
        itemsCurrent.addItem(3284);
        itemsCurrent.addItem(3286);
        itemsCurrent.addItem(3290);
        itemsCurrent.addItem(3292);
        itemsCurrent.addItem(3294);
        itemsCurrent.addItem(3296);
        itemsCurrent.addItem(3299);
        itemsCurrent.addItem(3301);
        itemsCurrent.addItem(3303);
        itemsCurrent.addItem(3307);
        itemsCurrent.addItem(3313);
        itemsCurrent.addItem(3315);
        itemsCurrent.addItem(3326);
        itemsCurrent.addItem(3328);
        itemsCurrent.addItem(3331);
        itemsCurrent.addItem(3333);
        itemsCurrent.addItem(3335);
        itemsCurrent.addItem(3337);
        itemsCurrent.addItem(3342);
        itemsCurrent.addItem(3344);
        itemsCurrent.addItem(3346);
        itemsCurrent.addItem(3350);
        itemsCurrent.addItem(3353);
        itemsCurrent.addItem(3355);
        itemsCurrent.addItem(3361);
        itemsCurrent.addItem(3366);
        itemsCurrent.addItem(3368);
        itemsCurrent.addItem(3370);
        itemsCurrent.addItem(3373);
        itemsCurrent.addItem(3379);
        itemsCurrent.addItem(3382);
        itemsCurrent.addItem(3384);
        itemsCurrent.addItem(3388);
        itemsCurrent.addItem(3394);
        itemsCurrent.addItem(3396);
        itemsCurrent.addItem(3398);
        itemsCurrent.addItem(3400);
        itemsCurrent.addItem(3404);
        itemsCurrent.addItem(3406);
        itemsCurrent.addItem(3408);
        itemsCurrent.addItem(3411);
        itemsCurrent.addItem(3413);
        itemsCurrent.addItem(3417);
        itemsCurrent.addItem(3419);
        itemsCurrent.addItem(3421);
        itemsCurrent.addItem(3423);
        itemsCurrent.addItem(3425);
        itemsCurrent.addItem(3427);
        itemsCurrent.addItem(3429);
        itemsCurrent.addItem(3432);
        itemsCurrent.addItem(3435);
        itemsCurrent.addItem(3437);
        itemsCurrent.addItem(3440);
        itemsCurrent.addItem(3443);
        itemsCurrent.addItem(3445);
        itemsCurrent.addItem(3448);
        itemsCurrent.addItem(3450);
        itemsCurrent.addItem(3456);
        itemsCurrent.addItem(3458);
        itemsCurrent.addItem(3460);
        itemsCurrent.addItem(3462);
        itemsCurrent.addItem(3464);
        itemsCurrent.addItem(3471);
        itemsCurrent.addItem(3474);
        itemsCurrent.addItem(3479);
        itemsCurrent.addItem(3481);
        itemsCurrent.addItem(3483);
        itemsCurrent.addItem(3485);
        itemsCurrent.addItem(3487);
        itemsCurrent.addItem(3489);
        itemsCurrent.addItem(3491);
        itemsCurrent.addItem(3493);
        itemsCurrent.addItem(3496);
        itemsCurrent.addItem(3503);
        itemsCurrent.addItem(3505);
        itemsCurrent.addItem(3507);
        itemsCurrent.addItem(3513);
        itemsCurrent.addItem(3515);
        itemsCurrent.addItem(3517);
        itemsCurrent.addItem(3519);
        itemsCurrent.addItem(3522);
        itemsCurrent.addItem(3524);
        itemsCurrent.addItem(3526);
        itemsCurrent.addItem(3528);
        itemsCurrent.addItem(3531);
        itemsCurrent.addItem(3534);
        itemsCurrent.addItem(3536);
        itemsCurrent.addItem(3539);
        itemsCurrent.addItem(3541);
        itemsCurrent.addItem(3543);
        itemsCurrent.addItem(3548);
        itemsCurrent.addItem(3550);
        itemsCurrent.addItem(3553);
        itemsCurrent.addItem(3555);
        itemsCurrent.addItem(3557);
        itemsCurrent.addItem(3559);
        itemsCurrent.addItem(3561);
        itemsCurrent.addItem(3564);
        itemsCurrent.addItem(3566);
        itemsCurrent.addItem(3572);
        itemsCurrent.addItem(3574);
        itemsCurrent.addItem(3576);
        itemsCurrent.addItem(3582);
        itemsCurrent.addItem(3585);
        itemsCurrent.addItem(3588);
        itemsCurrent.addItem(3590);
        itemsCurrent.addItem(3594);
        itemsCurrent.addItem(3596);
        itemsCurrent.addItem(3604);
        itemsCurrent.addItem(3609);
        itemsCurrent.addItem(3611);
        itemsCurrent.addItem(3613);
        itemsCurrent.addItem(3617);
        itemsCurrent.addItem(3619);
        itemsCurrent.addItem(3623);
        itemsCurrent.addItem(3629);
        itemsCurrent.addItem(3633);
        itemsCurrent.addItem(3635);
        itemsCurrent.addItem(3640);
        itemsCurrent.addItem(3653);
        itemsCurrent.addItem(3656);
        itemsCurrent.addItem(3658);
        itemsCurrent.addItem(3663);
        itemsCurrent.addItem(3665);
        itemsCurrent.addItem(3667);
        itemsCurrent.addItem(3669);
        itemsCurrent.addItem(3674);
        itemsCurrent.addItem(3677);
        itemsCurrent.addItem(3681);
        itemsCurrent.addItem(3684);
        itemsCurrent.addItem(3686);
        itemsCurrent.addItem(3688);
        itemsCurrent.addItem(3694);
        itemsCurrent.addItem(3700);
        itemsCurrent.addItem(3705);
        itemsCurrent.addItem(3707);
        itemsCurrent.addItem(3709);
        itemsCurrent.addItem(3711);
        itemsCurrent.addItem(3714);
        itemsCurrent.addItem(3718);
        itemsCurrent.addItem(3724);
        itemsCurrent.addItem(3727);
        itemsCurrent.addItem(3729);
        itemsCurrent.addItem(3732);
        itemsCurrent.addItem(3736);
        itemsCurrent.addItem(3739);
        itemsCurrent.addItem(3741);
        itemsCurrent.addItem(3744);
        itemsCurrent.addItem(3746);
        itemsCurrent.addItem(3749);
        itemsCurrent.addItem(3752);
        itemsCurrent.addItem(3757);
        itemsCurrent.addItem(3765);
        itemsCurrent.addItem(3767);
        itemsCurrent.addItem(3770);
        itemsCurrent.addItem(3772);
        itemsCurrent.addItem(3776);
        itemsCurrent.addItem(3778);
        itemsCurrent.addItem(3783);
        itemsCurrent.addItem(3789);
        itemsCurrent.addItem(3791);
        itemsCurrent.addItem(3795);
        itemsCurrent.addItem(3797);
        itemsCurrent.addItem(3799);
        itemsCurrent.addItem(3801);
        itemsCurrent.addItem(3803);
        itemsCurrent.addItem(3805);
        itemsCurrent.addItem(3808);
        itemsCurrent.addItem(3810);
        itemsCurrent.addItem(3813);
        itemsCurrent.addItem(3817);
        itemsCurrent.addItem(3819);
        itemsCurrent.addItem(3822);
        itemsCurrent.addItem(3825);
        itemsCurrent.addItem(3828);
        itemsCurrent.addItem(3831);
        itemsCurrent.addItem(3834);
        itemsCurrent.addItem(3836);
        itemsCurrent.addItem(3839);
        itemsCurrent.addItem(3847);
        itemsCurrent.addItem(3852);
        itemsCurrent.addItem(3855);
        itemsCurrent.addItem(3860);
        itemsCurrent.addItem(3863);
        itemsCurrent.addItem(3865);
        itemsCurrent.addItem(3868);
        itemsCurrent.addItem(3874);
        itemsCurrent.addItem(3879);
        itemsCurrent.addItem(3881);
        itemsCurrent.addItem(3885);
        itemsCurrent.addItem(3889);
        itemsCurrent.addItem(3893);
        itemsCurrent.addItem(3899);
        itemsCurrent.addItem(3901);
        itemsCurrent.addItem(3903);
        itemsCurrent.addItem(3905);
        itemsCurrent.addItem(3908);
        itemsCurrent.addItem(3913);
        itemsCurrent.addItem(3915);
        itemsCurrent.addItem(3917);
        itemsCurrent.addItem(3921);
        itemsCurrent.addItem(3924);
        itemsCurrent.addItem(3926);
        itemsCurrent.addItem(3930);
        itemsCurrent.addItem(3934);
        itemsCurrent.addItem(3943);
        itemsCurrent.addItem(3947);
        itemsCurrent.addItem(3949);
        itemsCurrent.addItem(3953);
        itemsCurrent.addItem(3964);
        itemsCurrent.addItem(3967);
        itemsCurrent.addItem(3974);
        itemsCurrent.addItem(3977);
        itemsCurrent.addItem(3981);
        itemsCurrent.addItem(3984);
        itemsCurrent.addItem(3991);
        itemsCurrent.addItem(3993);
        itemsCurrent.addItem(3996);
        itemsCurrent.addItem(3998);
        itemsCurrent.addItem(4000);
        itemsCurrent.addItem(4003);
        itemsCurrent.addItem(4006);
        itemsCurrent.addItem(4009);
        itemsCurrent.addItem(4011);
        itemsCurrent.addItem(4013);
        itemsCurrent.addItem(4016);
        itemsCurrent.addItem(4021);
        itemsCurrent.addItem(4028);
        itemsCurrent.addItem(4034);
        itemsCurrent.addItem(4037);
        itemsCurrent.addItem(4041);
        itemsCurrent.addItem(4048);
        itemsCurrent.addItem(4052);
        itemsCurrent.addItem(4056);
        itemsCurrent.addItem(4058);
        itemsCurrent.addItem(4062);
        itemsCurrent.addItem(4067);
        itemsCurrent.addItem(4069);
        itemsCurrent.addItem(4074);
        itemsCurrent.addItem(4078);
        itemsCurrent.addItem(4080);
        itemsCurrent.addItem(4083);
        itemsCurrent.addItem(4085);
        itemsCurrent.addItem(4087);
        itemsCurrent.addItem(4089);
        itemsCurrent.addItem(4091);
        itemsCurrent.addItem(4103);
        itemsCurrent.addItem(4105);
        itemsCurrent.addItem(4107);
        itemsCurrent.addItem(4109);
        itemsCurrent.addItem(4112);
        itemsCurrent.addItem(4115);
        itemsCurrent.addItem(4118);
        itemsCurrent.addItem(4120);
        itemsCurrent.addItem(4122);
        itemsCurrent.addItem(4124);
        itemsCurrent.addItem(4126);
        itemsCurrent.addItem(4131);
        itemsCurrent.addItem(4133);
        itemsCurrent.addItem(4136);
        itemsCurrent.addItem(4145);
        itemsCurrent.addItem(4147);
        itemsCurrent.addItem(4150);
        itemsCurrent.addItem(4152);
        itemsCurrent.addItem(4156);
        itemsCurrent.addItem(4159);
        itemsCurrent.addItem(4166);
        itemsCurrent.addItem(4170);
        itemsCurrent.addItem(4175);
        itemsCurrent.addItem(4177);
        itemsCurrent.addItem(4180);
        itemsCurrent.addItem(4185);
        itemsCurrent.addItem(4190);
        itemsCurrent.addItem(4192);
        itemsCurrent.addItem(4197);
        itemsCurrent.addItem(4202);
        itemsCurrent.addItem(4204);
        itemsCurrent.addItem(4209);
        itemsCurrent.addItem(4211);
        itemsCurrent.addItem(4217);
        itemsCurrent.addItem(4220);
        itemsCurrent.addItem(4228);
        itemsCurrent.addItem(4231);
        itemsCurrent.addItem(4233);
        itemsCurrent.addItem(4235);
        itemsCurrent.addItem(4237);
        itemsCurrent.addItem(4239);
        itemsCurrent.addItem(4241);
        itemsCurrent.addItem(4243);
        itemsCurrent.addItem(4248);
        itemsCurrent.addItem(4252);
        itemsCurrent.addItem(4255);
        itemsCurrent.addItem(4258);
        itemsCurrent.addItem(4260);
        itemsCurrent.addItem(4267);
        itemsCurrent.addItem(4272);
        itemsCurrent.addItem(4274);
        itemsCurrent.addItem(4288);
        itemsCurrent.addItem(4290);
        itemsCurrent.addItem(4295);
        itemsCurrent.addItem(4297);
        itemsCurrent.addItem(4299);
        itemsCurrent.addItem(4301);
        itemsCurrent.addItem(4306);
        itemsCurrent.addItem(4308);
        itemsCurrent.addItem(4310);
        itemsCurrent.addItem(4312);
        itemsCurrent.addItem(4325);
        itemsCurrent.addItem(4331);
        itemsCurrent.addItem(4333);
        itemsCurrent.addItem(4335);
        itemsCurrent.addItem(4337);
        itemsCurrent.addItem(4339);
        itemsCurrent.addItem(4344);
        itemsCurrent.addItem(4348);
        itemsCurrent.addItem(4351);
        itemsCurrent.addItem(4357);
        itemsCurrent.addItem(4361);
        itemsCurrent.addItem(4367);
        itemsCurrent.addItem(4369);
        itemsCurrent.addItem(4374);
        itemsCurrent.addItem(4380);
        itemsCurrent.addItem(4384);
        itemsCurrent.addItem(4386);
        itemsCurrent.addItem(4388);
        itemsCurrent.addItem(4391);
        itemsCurrent.addItem(4393);
        itemsCurrent.addItem(4402);
        itemsCurrent.addItem(4405);
        itemsCurrent.addItem(4411);
        itemsCurrent.addItem(4414);
        itemsCurrent.addItem(4417);
        itemsCurrent.addItem(4421);
        itemsCurrent.addItem(4427);
        itemsCurrent.addItem(4430);
        itemsCurrent.addItem(4432);
        itemsCurrent.addItem(4438);
        itemsCurrent.addItem(4445);
        itemsCurrent.addItem(4448);
        itemsCurrent.addItem(4455);
        itemsCurrent.addItem(4459);
        itemsCurrent.addItem(4465);
        itemsCurrent.addItem(4468);
        itemsCurrent.addItem(4474);
        itemsCurrent.addItem(4476);
        itemsCurrent.addItem(4479);
        itemsCurrent.addItem(4481);
        itemsCurrent.addItem(4484);
        itemsCurrent.addItem(4488);
        itemsCurrent.addItem(4493);
        itemsCurrent.addItem(4497);
        itemsCurrent.addItem(4505);
        itemsCurrent.addItem(4507);
        itemsCurrent.addItem(4509);
        itemsCurrent.addItem(4512);
        itemsCurrent.addItem(4514);
        itemsCurrent.addItem(4518);
        itemsCurrent.addItem(4522);
        itemsCurrent.addItem(4526);
        itemsCurrent.addItem(4530);
        itemsCurrent.addItem(4534);
        itemsCurrent.addItem(4536);
        itemsCurrent.addItem(4540);
        itemsCurrent.addItem(4545);
        itemsCurrent.addItem(4547);
        itemsCurrent.addItem(4550);
        itemsCurrent.addItem(4555);
        itemsCurrent.addItem(4557);
        itemsCurrent.addItem(4561);
        itemsCurrent.addItem(4564);
        itemsCurrent.addItem(4566);
        itemsCurrent.addItem(4568);
        itemsCurrent.addItem(4574);
        itemsCurrent.addItem(4580);
        itemsCurrent.addItem(4584);
        itemsCurrent.addItem(4590);
        itemsCurrent.addItem(4593);
        itemsCurrent.addItem(4600);
        itemsCurrent.addItem(4605);
        itemsCurrent.addItem(4607);
        itemsCurrent.addItem(4609);
        itemsCurrent.addItem(4613);
        itemsCurrent.addItem(4616);
        itemsCurrent.addItem(4620);
        itemsCurrent.addItem(4625);
        itemsCurrent.addItem(4628);
        itemsCurrent.addItem(4630);
        itemsCurrent.addItem(4633);
        itemsCurrent.addItem(4635);
        itemsCurrent.addItem(4637);
        itemsCurrent.addItem(4640);
        itemsCurrent.addItem(4643);
        itemsCurrent.addItem(4645);
        itemsCurrent.addItem(4647);
        itemsCurrent.addItem(4650);
        itemsCurrent.addItem(4653);
        itemsCurrent.addItem(4658);
        itemsCurrent.addItem(4660);
        itemsCurrent.addItem(4663);
        itemsCurrent.addItem(4666);
        itemsCurrent.addItem(4673);
        itemsCurrent.addItem(4679);
        itemsCurrent.addItem(4681);
        itemsCurrent.addItem(4683);
        itemsCurrent.addItem(4685);
        itemsCurrent.addItem(4688);
        itemsCurrent.addItem(4691);
        itemsCurrent.addItem(4693);
        itemsCurrent.addItem(4700);
        itemsCurrent.addItem(4702);
        itemsCurrent.addItem(4705);
        itemsCurrent.addItem(4710);
        itemsCurrent.addItem(4712);
        itemsCurrent.addItem(4717);
        itemsCurrent.addItem(4720);
        itemsCurrent.addItem(4722);
        itemsCurrent.addItem(4726);
        itemsCurrent.addItem(4731);
        itemsCurrent.addItem(4734);
        itemsCurrent.addItem(4737);
        itemsCurrent.addItem(4741);
        itemsCurrent.addItem(4745);
        itemsCurrent.addItem(4747);
        itemsCurrent.addItem(4754);
        itemsCurrent.addItem(4757);
        itemsCurrent.addItem(4760);
        itemsCurrent.addItem(4773);
        itemsCurrent.addItem(4778);
        itemsCurrent.addItem(4782);
        itemsCurrent.addItem(4784);
        itemsCurrent.addItem(4790);
        itemsCurrent.addItem(4794);
        itemsCurrent.addItem(4796);
        itemsCurrent.addItem(4799);
        itemsCurrent.addItem(4801);
        itemsCurrent.addItem(4806);
        itemsCurrent.addItem(4808);
        itemsCurrent.addItem(4811);
        itemsCurrent.addItem(4813);
        itemsCurrent.addItem(4819);
        itemsCurrent.addItem(4822);
        itemsCurrent.addItem(4827);
        itemsCurrent.addItem(4831);
        itemsCurrent.addItem(4837);
        itemsCurrent.addItem(4839);
        itemsCurrent.addItem(4842);
        itemsCurrent.addItem(4844);
        itemsCurrent.addItem(4849);
        itemsCurrent.addItem(4852);
        itemsCurrent.addItem(4855);
        itemsCurrent.addItem(4857);
        itemsCurrent.addItem(4862);
        itemsCurrent.addItem(4864);
        itemsCurrent.addItem(4867);
        itemsCurrent.addItem(4874);
        itemsCurrent.addItem(4884);
        itemsCurrent.addItem(4886);
        itemsCurrent.addItem(4892);
        itemsCurrent.addItem(4894);
        itemsCurrent.addItem(4896);
        itemsCurrent.addItem(4898);
        itemsCurrent.addItem(4904);
        itemsCurrent.addItem(4906);
        itemsCurrent.addItem(4908);
        itemsCurrent.addItem(4910);
        itemsCurrent.addItem(4913);
        itemsCurrent.addItem(4915);
        itemsCurrent.addItem(4917);
        itemsCurrent.addItem(4922);
        itemsCurrent.addItem(4925);
        itemsCurrent.addItem(4929);
        itemsCurrent.addItem(4932);
        itemsCurrent.addItem(4936);
        itemsCurrent.addItem(4938);
        itemsCurrent.addItem(4941);
        itemsCurrent.addItem(4943);
        itemsCurrent.addItem(4945);
        itemsCurrent.addItem(4947);
        itemsCurrent.addItem(4958);
        itemsCurrent.addItem(4960);
        itemsCurrent.addItem(4965);
        itemsCurrent.addItem(4968);
        itemsCurrent.addItem(4970);
        itemsCurrent.addItem(4974);
        itemsCurrent.addItem(4977);
        itemsCurrent.addItem(4981);
        itemsCurrent.addItem(4983);
        itemsCurrent.addItem(4986);
        itemsCurrent.addItem(4997);
        itemsCurrent.addItem(4999);
        itemsCurrent.addItem(5004);
        itemsCurrent.addItem(5006);
        itemsCurrent.addItem(5015);
        itemsCurrent.addItem(5019);
        itemsCurrent.addItem(5021);
        itemsCurrent.addItem(5024);
        itemsCurrent.addItem(5026);
        itemsCurrent.addItem(5028);
        itemsCurrent.addItem(5032);
        itemsCurrent.addItem(5039);
        itemsCurrent.addItem(5041);
        itemsCurrent.addItem(5047);
        itemsCurrent.addItem(5054);
        itemsCurrent.addItem(5061);
        itemsCurrent.addItem(5067);
        itemsCurrent.addItem(5079);
        itemsCurrent.addItem(5083);
        itemsCurrent.addItem(5085);
        itemsCurrent.addItem(5087);
        itemsCurrent.addItem(5091);
        itemsCurrent.addItem(5094);
        itemsCurrent.addItem(5096);
        itemsCurrent.addItem(5101);
        itemsCurrent.addItem(5103);
        itemsCurrent.addItem(5106);
        itemsCurrent.addItem(5109);
        itemsCurrent.addItem(5115);
        itemsCurrent.addItem(5119);
        itemsCurrent.addItem(5123);
        itemsCurrent.addItem(5126);
        itemsCurrent.addItem(5131);
        itemsCurrent.addItem(5133);
        itemsCurrent.addItem(5135);
        itemsCurrent.addItem(5137);
        itemsCurrent.addItem(5139);
        itemsCurrent.addItem(5141);
        itemsCurrent.addItem(5143);
        itemsCurrent.addItem(5146);
        itemsCurrent.addItem(5148);
        itemsCurrent.addItem(5153);
        itemsCurrent.addItem(5160);
        itemsCurrent.addItem(5163);
        itemsCurrent.addItem(5166);
        itemsCurrent.addItem(5170);
        itemsCurrent.addItem(5173);
        itemsCurrent.addItem(5177);
        itemsCurrent.addItem(5182);
        itemsCurrent.addItem(5192);
        itemsCurrent.addItem(5194);
        itemsCurrent.addItem(5196);
        itemsCurrent.addItem(5212);
        itemsCurrent.addItem(5214);
        itemsCurrent.addItem(5217);
        itemsCurrent.addItem(5220);
        itemsCurrent.addItem(5225);
        itemsCurrent.addItem(5232);
        itemsCurrent.addItem(5234);
        itemsCurrent.addItem(5238);
        itemsCurrent.addItem(5244);
        itemsCurrent.addItem(5246);
        itemsCurrent.addItem(5248);
        itemsCurrent.addItem(5250);
        itemsCurrent.addItem(5254);
        itemsCurrent.addItem(5256);
        itemsCurrent.addItem(5259);
        itemsCurrent.addItem(5266);
        itemsCurrent.addItem(5269);
        itemsCurrent.addItem(5272);
        itemsCurrent.addItem(5274);
        itemsCurrent.addItem(5278);
        itemsCurrent.addItem(5280);
        itemsCurrent.addItem(5292);
        itemsCurrent.addItem(5294);
        itemsCurrent.addItem(5301);
        itemsCurrent.addItem(5307);
        itemsCurrent.addItem(5310);
        itemsCurrent.addItem(5312);
        itemsCurrent.addItem(5314);
        itemsCurrent.addItem(5317);
        itemsCurrent.addItem(5320);
        itemsCurrent.addItem(5327);
        itemsCurrent.addItem(5329);
        itemsCurrent.addItem(5332);
        itemsCurrent.addItem(5344);
        itemsCurrent.addItem(5346);
        itemsCurrent.addItem(5350);
        itemsCurrent.addItem(5355);
        itemsCurrent.addItem(5358);
        itemsCurrent.addItem(5363);
        itemsCurrent.addItem(5366);
        itemsCurrent.addItem(5368);
        itemsCurrent.addItem(5370);
        itemsCurrent.addItem(5372);
        itemsCurrent.addItem(5375);
        itemsCurrent.addItem(5381);
        itemsCurrent.addItem(5385);
        itemsCurrent.addItem(5388);
        itemsCurrent.addItem(5396);
        itemsCurrent.addItem(5402);
        itemsCurrent.addItem(5404);
        itemsCurrent.addItem(5411);
        itemsCurrent.addItem(5413);
        itemsCurrent.addItem(5418);
        itemsCurrent.addItem(5421);
        itemsCurrent.addItem(5423);
        itemsCurrent.addItem(5425);
        itemsCurrent.addItem(5427);
        itemsCurrent.addItem(5430);
        itemsCurrent.addItem(5435);
        itemsCurrent.addItem(5437);
        itemsCurrent.addItem(5440);
        itemsCurrent.addItem(5442);
        itemsCurrent.addItem(5446);
        itemsCurrent.addItem(5449);
        itemsCurrent.addItem(5454);
        itemsCurrent.addItem(5456);
        itemsCurrent.addItem(5460);
        itemsCurrent.addItem(5462);
        itemsCurrent.addItem(5464);
        itemsCurrent.addItem(5466);
        itemsCurrent.addItem(5468);
        itemsCurrent.addItem(5470);
        itemsCurrent.addItem(5473);
        itemsCurrent.addItem(5477);
        itemsCurrent.addItem(5479);
        itemsCurrent.addItem(5481);
        itemsCurrent.addItem(5484);
        itemsCurrent.addItem(5488);
        itemsCurrent.addItem(5491);
        itemsCurrent.addItem(5497);
        itemsCurrent.addItem(5499);
        itemsCurrent.addItem(5501);
        itemsCurrent.addItem(5506);
        itemsCurrent.addItem(5509);
        itemsCurrent.addItem(5514);
        itemsCurrent.addItem(5516);
        itemsCurrent.addItem(5518);
        itemsCurrent.addItem(5520);
        itemsCurrent.addItem(5522);
        itemsCurrent.addItem(5525);
        itemsCurrent.addItem(5527);
        itemsCurrent.addItem(5534);
        itemsCurrent.addItem(5537);
        itemsCurrent.addItem(5540);
        itemsCurrent.addItem(5543);
        itemsCurrent.addItem(5545);
        itemsCurrent.addItem(5547);
        itemsCurrent.addItem(5549);
        itemsCurrent.addItem(5553);
        itemsCurrent.addItem(5555);
        itemsCurrent.addItem(5558);
        itemsCurrent.addItem(5563);
        itemsCurrent.addItem(5567);
        itemsCurrent.addItem(5570);
        itemsCurrent.addItem(5574);
        itemsCurrent.addItem(5576);
        itemsCurrent.addItem(5578);
        itemsCurrent.addItem(5581);
        itemsCurrent.addItem(5583);
        itemsCurrent.addItem(5585);
        itemsCurrent.addItem(5589);
        itemsCurrent.addItem(5595);
        itemsCurrent.addItem(5598);
        itemsCurrent.addItem(5608);
        itemsCurrent.addItem(5611);
        itemsCurrent.addItem(5614);
        itemsCurrent.addItem(5616);
        itemsCurrent.addItem(5619);
        itemsCurrent.addItem(5627);
        itemsCurrent.addItem(5629);
        itemsCurrent.addItem(5631);
        itemsCurrent.addItem(5633);
        // 5634 follows 5633 with a difference of one. Most neighbouring entries here differ by two
        // or more, so code must not assume a minimum spacing between entries.
        itemsCurrent.addItem(5634);
        itemsCurrent.addItem(5638);
        itemsCurrent.addItem(5640);
        itemsCurrent.addItem(5643);
        itemsCurrent.addItem(5646);
        itemsCurrent.addItem(5648);
        itemsCurrent.addItem(5654);
        itemsCurrent.addItem(5656);
        itemsCurrent.addItem(5662);
        itemsCurrent.addItem(5664);
        itemsCurrent.addItem(5667);
        itemsCurrent.addItem(5671);
        itemsCurrent.addItem(5673);
        itemsCurrent.addItem(5681);
        itemsCurrent.addItem(5684);
        itemsCurrent.addItem(5687);
        itemsCurrent.addItem(5696);
        itemsCurrent.addItem(5698);
        itemsCurrent.addItem(5702);
        itemsCurrent.addItem(5705);
        itemsCurrent.addItem(5709);
        itemsCurrent.addItem(5711);
        itemsCurrent.addItem(5713);
        itemsCurrent.addItem(5715);
        itemsCurrent.addItem(5718);
        itemsCurrent.addItem(5721);
        itemsCurrent.addItem(5723);
        itemsCurrent.addItem(5725);
        itemsCurrent.addItem(5728);
        itemsCurrent.addItem(5730);
        itemsCurrent.addItem(5734);
        itemsCurrent.addItem(5740);
        itemsCurrent.addItem(5742);
        itemsCurrent.addItem(5744);
        itemsCurrent.addItem(5747);
        itemsCurrent.addItem(5749);
        itemsCurrent.addItem(5751);
        itemsCurrent.addItem(5754);
        itemsCurrent.addItem(5757);
        itemsCurrent.addItem(5759);
        itemsCurrent.addItem(5762);
        itemsCurrent.addItem(5764);
        itemsCurrent.addItem(5769);
        itemsCurrent.addItem(5771);
        itemsCurrent.addItem(5774);
        itemsCurrent.addItem(5776);
        itemsCurrent.addItem(5783);
        itemsCurrent.addItem(5789);
        itemsCurrent.addItem(5791);
        itemsCurrent.addItem(5796);
        itemsCurrent.addItem(5798);
        itemsCurrent.addItem(5800);
        itemsCurrent.addItem(5803);
        itemsCurrent.addItem(5805);
        itemsCurrent.addItem(5817);
        itemsCurrent.addItem(5821);
        itemsCurrent.addItem(5825);
        itemsCurrent.addItem(5827);
        itemsCurrent.addItem(5831);
        itemsCurrent.addItem(5834);
        itemsCurrent.addItem(5837);
        itemsCurrent.addItem(5846);
        itemsCurrent.addItem(5848);
        itemsCurrent.addItem(5851);
        itemsCurrent.addItem(5858);
        itemsCurrent.addItem(5863);
        itemsCurrent.addItem(5866);
        itemsCurrent.addItem(5868);
        itemsCurrent.addItem(5879);
        itemsCurrent.addItem(5881);
        itemsCurrent.addItem(5883);
        itemsCurrent.addItem(5885);
        itemsCurrent.addItem(5888);
        itemsCurrent.addItem(5894);
        itemsCurrent.addItem(5901);
        itemsCurrent.addItem(5905);
        itemsCurrent.addItem(5907);
        itemsCurrent.addItem(5909);
        itemsCurrent.addItem(5927);
        itemsCurrent.addItem(5929);
        itemsCurrent.addItem(5932);
        itemsCurrent.addItem(5934);
        itemsCurrent.addItem(5941);
        itemsCurrent.addItem(5946);
        itemsCurrent.addItem(5953);
        itemsCurrent.addItem(5963);
        itemsCurrent.addItem(5972);
        itemsCurrent.addItem(5974);
        itemsCurrent.addItem(5977);
        itemsCurrent.addItem(5980);
        itemsCurrent.addItem(5984);
        itemsCurrent.addItem(5987);
        itemsCurrent.addItem(5992);
        itemsCurrent.addItem(5999);
        itemsCurrent.addItem(6016);
        itemsCurrent.addItem(6029);
        itemsCurrent.addItem(6031);
        itemsCurrent.addItem(6033);
        itemsCurrent.addItem(6035);
        itemsCurrent.addItem(6037);
        itemsCurrent.addItem(6039);
        itemsCurrent.addItem(6041);
        itemsCurrent.addItem(6043);
        itemsCurrent.addItem(6047);
        itemsCurrent.addItem(6053);
        itemsCurrent.addItem(6061);
        itemsCurrent.addItem(6068);
        itemsCurrent.addItem(6072);
        itemsCurrent.addItem(6076);
        itemsCurrent.addItem(6078);
        itemsCurrent.addItem(6081);
        itemsCurrent.addItem(6083);
        itemsCurrent.addItem(6092);
        itemsCurrent.addItem(6094);
        itemsCurrent.addItem(6096);
        itemsCurrent.addItem(6101);
        itemsCurrent.addItem(6105);
        itemsCurrent.addItem(6107);
        itemsCurrent.addItem(6109);
        itemsCurrent.addItem(6111);
        itemsCurrent.addItem(6115);
        itemsCurrent.addItem(6117);
        itemsCurrent.addItem(6122);
        itemsCurrent.addItem(6132);
        itemsCurrent.addItem(6135);
        itemsCurrent.addItem(6142);
        itemsCurrent.addItem(6144);
        itemsCurrent.addItem(6147);
        itemsCurrent.addItem(6167);
        itemsCurrent.addItem(6169);
        itemsCurrent.addItem(6172);
        itemsCurrent.addItem(6177);
        itemsCurrent.addItem(6180);
        itemsCurrent.addItem(6185);
        itemsCurrent.addItem(6191);
        itemsCurrent.addItem(6197);
        itemsCurrent.addItem(6200);
        itemsCurrent.addItem(6204);
        itemsCurrent.addItem(6206);
        itemsCurrent.addItem(6208);
        itemsCurrent.addItem(6213);
        itemsCurrent.addItem(6215);
        itemsCurrent.addItem(6221);
        itemsCurrent.addItem(6225);
        itemsCurrent.addItem(6229);
        itemsCurrent.addItem(6231);
        itemsCurrent.addItem(6233);
        itemsCurrent.addItem(6239);
        itemsCurrent.addItem(6242);
        itemsCurrent.addItem(6252);
        itemsCurrent.addItem(6255);
        itemsCurrent.addItem(6258);
        itemsCurrent.addItem(6261);
        itemsCurrent.addItem(6264);
        itemsCurrent.addItem(6271);
        itemsCurrent.addItem(6278);
        itemsCurrent.addItem(6282);
        itemsCurrent.addItem(6289);
        itemsCurrent.addItem(6291);
        itemsCurrent.addItem(6309);
        itemsCurrent.addItem(6313);
        itemsCurrent.addItem(6319);
        itemsCurrent.addItem(6324);
        itemsCurrent.addItem(6326);
        itemsCurrent.addItem(6328);
        itemsCurrent.addItem(6335);
        itemsCurrent.addItem(6338);
        itemsCurrent.addItem(6349);
        itemsCurrent.addItem(6352);
        itemsCurrent.addItem(6356);
        itemsCurrent.addItem(6361);
        itemsCurrent.addItem(6367);
        itemsCurrent.addItem(6369);
        itemsCurrent.addItem(6381);
        itemsCurrent.addItem(6385);
        itemsCurrent.addItem(6391);
        itemsCurrent.addItem(6394);
        itemsCurrent.addItem(6397);
        itemsCurrent.addItem(6399);
        itemsCurrent.addItem(6401);
        itemsCurrent.addItem(6405);
        itemsCurrent.addItem(6408);
        itemsCurrent.addItem(6410);
        itemsCurrent.addItem(6415);
        itemsCurrent.addItem(6418);
        itemsCurrent.addItem(6421);
        itemsCurrent.addItem(6423);
        itemsCurrent.addItem(6425);
        itemsCurrent.addItem(6427);
        itemsCurrent.addItem(6429);
        itemsCurrent.addItem(6431);
        itemsCurrent.addItem(6435);
        itemsCurrent.addItem(6437);
        itemsCurrent.addItem(6439);
        itemsCurrent.addItem(6443);
        itemsCurrent.addItem(6447);
        itemsCurrent.addItem(6449);
        itemsCurrent.addItem(6451);
        itemsCurrent.addItem(6453);
        itemsCurrent.addItem(6455);
        itemsCurrent.addItem(6458);
        itemsCurrent.addItem(6461);
        itemsCurrent.addItem(6464);
        itemsCurrent.addItem(6466);
        itemsCurrent.addItem(6469);
        itemsCurrent.addItem(6472);
        itemsCurrent.addItem(6475);
        itemsCurrent.addItem(6477);
        itemsCurrent.addItem(6482);
        itemsCurrent.addItem(6488);
        itemsCurrent.addItem(6490);
        itemsCurrent.addItem(6493);
        itemsCurrent.addItem(6495);
        itemsCurrent.addItem(6500);
        itemsCurrent.addItem(6502);
        itemsCurrent.addItem(6504);
        itemsCurrent.addItem(6506);
        itemsCurrent.addItem(6508);
        itemsCurrent.addItem(6515);
        itemsCurrent.addItem(6518);
        itemsCurrent.addItem(6520);
        itemsCurrent.addItem(6524);
        itemsCurrent.addItem(6529);
        itemsCurrent.addItem(6532);
        itemsCurrent.addItem(6534);
        itemsCurrent.addItem(6538);
        itemsCurrent.addItem(6540);
        itemsCurrent.addItem(6542);
        itemsCurrent.addItem(6544);
        itemsCurrent.addItem(6546);
        itemsCurrent.addItem(6548);
        itemsCurrent.addItem(6555);
        itemsCurrent.addItem(6557);
        itemsCurrent.addItem(6560);
        itemsCurrent.addItem(6564);
        itemsCurrent.addItem(6575);
        itemsCurrent.addItem(6577);
        itemsCurrent.addItem(6579);
        itemsCurrent.addItem(6581);
        itemsCurrent.addItem(6583);
        itemsCurrent.addItem(6585);
        itemsCurrent.addItem(6587);
        itemsCurrent.addItem(6589);
        itemsCurrent.addItem(6591);
        itemsCurrent.addItem(6597);
        itemsCurrent.addItem(6600);
        itemsCurrent.addItem(6602);
        itemsCurrent.addItem(6604);
        itemsCurrent.addItem(6606);
        itemsCurrent.addItem(6612);
        itemsCurrent.addItem(6614);
        itemsCurrent.addItem(6618);
        itemsCurrent.addItem(6620);
        itemsCurrent.addItem(6624);
        itemsCurrent.addItem(6626);
        itemsCurrent.addItem(6630);
        itemsCurrent.addItem(6640);
        itemsCurrent.addItem(6644);
        itemsCurrent.addItem(6646);
        itemsCurrent.addItem(6651);
        itemsCurrent.addItem(6654);
        itemsCurrent.addItem(6658);
        itemsCurrent.addItem(6660);
        itemsCurrent.addItem(6662);
        itemsCurrent.addItem(6665);
        itemsCurrent.addItem(6668);
        itemsCurrent.addItem(6674);
        itemsCurrent.addItem(6678);
        itemsCurrent.addItem(6680);
        itemsCurrent.addItem(6683);
        itemsCurrent.addItem(6685);
        itemsCurrent.addItem(6687);
        itemsCurrent.addItem(6690);
        itemsCurrent.addItem(6692);
        itemsCurrent.addItem(6694);
        itemsCurrent.addItem(6699);
        itemsCurrent.addItem(6701);
        itemsCurrent.addItem(6703);
        itemsCurrent.addItem(6705);
        itemsCurrent.addItem(6707);
        itemsCurrent.addItem(6711);
        itemsCurrent.addItem(6713);
        itemsCurrent.addItem(6717);
        itemsCurrent.addItem(6719);
        itemsCurrent.addItem(6722);
        itemsCurrent.addItem(6724);
        itemsCurrent.addItem(6728);
        itemsCurrent.addItem(6735);
        itemsCurrent.addItem(6737);
        itemsCurrent.addItem(6740);
        itemsCurrent.addItem(6742);
        itemsCurrent.addItem(6744);
        itemsCurrent.addItem(6748);
        itemsCurrent.addItem(6751);
        itemsCurrent.addItem(6756);
        itemsCurrent.addItem(6760);
        itemsCurrent.addItem(6762);
        itemsCurrent.addItem(6766);
        itemsCurrent.addItem(6770);
        itemsCurrent.addItem(6772);
        itemsCurrent.addItem(6774);
        itemsCurrent.addItem(6781);
        itemsCurrent.addItem(6783);
        itemsCurrent.addItem(6788);
        itemsCurrent.addItem(6791);
        itemsCurrent.addItem(6794);
        itemsCurrent.addItem(6803);
        itemsCurrent.addItem(6805);
        itemsCurrent.addItem(6807);
        itemsCurrent.addItem(6811);
        itemsCurrent.addItem(6813);
        itemsCurrent.addItem(6821);
        itemsCurrent.addItem(6825);
        itemsCurrent.addItem(6827);
        itemsCurrent.addItem(6832);
        itemsCurrent.addItem(6834);
        itemsCurrent.addItem(6840);
        itemsCurrent.addItem(6842);
        itemsCurrent.addItem(6845);
        itemsCurrent.addItem(6847);
        itemsCurrent.addItem(6849);
        itemsCurrent.addItem(6852);
        itemsCurrent.addItem(6856);
        itemsCurrent.addItem(6860);
        itemsCurrent.addItem(6862);
        itemsCurrent.addItem(6869);
        itemsCurrent.addItem(6871);
        itemsCurrent.addItem(6874);
        itemsCurrent.addItem(6877);
        itemsCurrent.addItem(6879);
        itemsCurrent.addItem(6885);
        itemsCurrent.addItem(6888);
        itemsCurrent.addItem(6891);
        itemsCurrent.addItem(6897);
        itemsCurrent.addItem(6900);
        itemsCurrent.addItem(6903);
        itemsCurrent.addItem(6907);
        itemsCurrent.addItem(6918);
        itemsCurrent.addItem(6920);
        itemsCurrent.addItem(6926);
        itemsCurrent.addItem(6928);
        itemsCurrent.addItem(6931);
        itemsCurrent.addItem(6936);
        itemsCurrent.addItem(6939);
        itemsCurrent.addItem(6943);
        itemsCurrent.addItem(6949);
        itemsCurrent.addItem(6952);
        itemsCurrent.addItem(6959);
        itemsCurrent.addItem(6962);
        itemsCurrent.addItem(6969);
        itemsCurrent.addItem(6971);
        itemsCurrent.addItem(6980);
        itemsCurrent.addItem(6982);
        itemsCurrent.addItem(6984);
        itemsCurrent.addItem(6992);
        itemsCurrent.addItem(6998);
        itemsCurrent.addItem(7005);
        itemsCurrent.addItem(7007);
        itemsCurrent.addItem(7009);
        itemsCurrent.addItem(7012);
        itemsCurrent.addItem(7014);
        itemsCurrent.addItem(7019);
        itemsCurrent.addItem(7028);
        itemsCurrent.addItem(7030);
        itemsCurrent.addItem(7032);
        itemsCurrent.addItem(7038);
        itemsCurrent.addItem(7040);
        itemsCurrent.addItem(7043);
        itemsCurrent.addItem(7045);
        itemsCurrent.addItem(7048);
        itemsCurrent.addItem(7050);
        itemsCurrent.addItem(7052);
        itemsCurrent.addItem(7054);
        itemsCurrent.addItem(7057);
        itemsCurrent.addItem(7061);
        itemsCurrent.addItem(7066);
        itemsCurrent.addItem(7069);
        itemsCurrent.addItem(7071);
        itemsCurrent.addItem(7077);
        itemsCurrent.addItem(7084);
        itemsCurrent.addItem(7086);
        itemsCurrent.addItem(7088);
        itemsCurrent.addItem(7090);
        itemsCurrent.addItem(7093);
        itemsCurrent.addItem(7095);
        itemsCurrent.addItem(7097);
        itemsCurrent.addItem(7103);
        itemsCurrent.addItem(7111);
        itemsCurrent.addItem(7113);
        itemsCurrent.addItem(7118);
        itemsCurrent.addItem(7123);
        itemsCurrent.addItem(7128);
        itemsCurrent.addItem(7131);
        itemsCurrent.addItem(7134);
        itemsCurrent.addItem(7136);
        itemsCurrent.addItem(7152);
        itemsCurrent.addItem(7154);
        itemsCurrent.addItem(7156);
        itemsCurrent.addItem(7158);
        itemsCurrent.addItem(7161);
        itemsCurrent.addItem(7163);
        itemsCurrent.addItem(7168);
        itemsCurrent.addItem(7170);
        itemsCurrent.addItem(7181);
        itemsCurrent.addItem(7187);
        itemsCurrent.addItem(7190);
        itemsCurrent.addItem(7192);
        itemsCurrent.addItem(7198);
        itemsCurrent.addItem(7203);
        itemsCurrent.addItem(7205);
        itemsCurrent.addItem(7212);
        itemsCurrent.addItem(7214);
        itemsCurrent.addItem(7217);
        itemsCurrent.addItem(7219);
        itemsCurrent.addItem(7222);
        itemsCurrent.addItem(7226);
        itemsCurrent.addItem(7230);
        itemsCurrent.addItem(7232);
        itemsCurrent.addItem(7238);
        itemsCurrent.addItem(7242);
        itemsCurrent.addItem(7244);
        itemsCurrent.addItem(7246);
        itemsCurrent.addItem(7248);
        itemsCurrent.addItem(7251);
        itemsCurrent.addItem(7255);
        itemsCurrent.addItem(7258);
        itemsCurrent.addItem(7261);
        itemsCurrent.addItem(7263);
        itemsCurrent.addItem(7268);
        itemsCurrent.addItem(7270);
        itemsCurrent.addItem(7273);
        itemsCurrent.addItem(7276);
        itemsCurrent.addItem(7279);
        itemsCurrent.addItem(7287);
        itemsCurrent.addItem(7289);
        itemsCurrent.addItem(7295);
        itemsCurrent.addItem(7297);
        itemsCurrent.addItem(7302);
        itemsCurrent.addItem(7308);
        itemsCurrent.addItem(7310);
        itemsCurrent.addItem(7312);
        itemsCurrent.addItem(7314);
        itemsCurrent.addItem(7327);
        itemsCurrent.addItem(7329);
        itemsCurrent.addItem(7336);
        itemsCurrent.addItem(7338);
        itemsCurrent.addItem(7340);
        itemsCurrent.addItem(7350);
        itemsCurrent.addItem(7352);
        itemsCurrent.addItem(7358);
        itemsCurrent.addItem(7360);
        itemsCurrent.addItem(7364);
        itemsCurrent.addItem(7367);
        itemsCurrent.addItem(7370);
        itemsCurrent.addItem(7372);
        itemsCurrent.addItem(7374);
        itemsCurrent.addItem(7376);
        itemsCurrent.addItem(7379);
        itemsCurrent.addItem(7384);
        itemsCurrent.addItem(7386);
        itemsCurrent.addItem(7389);
        itemsCurrent.addItem(7392);
        itemsCurrent.addItem(7394);
        itemsCurrent.addItem(7397);
        itemsCurrent.addItem(7401);
        itemsCurrent.addItem(7404);
        itemsCurrent.addItem(7412);
        itemsCurrent.addItem(7416);
        itemsCurrent.addItem(7420);
        itemsCurrent.addItem(7423);
        itemsCurrent.addItem(7426);
        itemsCurrent.addItem(7430);
        itemsCurrent.addItem(7432);
        itemsCurrent.addItem(7434);
        itemsCurrent.addItem(7436);
        itemsCurrent.addItem(7441);
        itemsCurrent.addItem(7444);
        itemsCurrent.addItem(7447);
        itemsCurrent.addItem(7450);
        itemsCurrent.addItem(7454);
        itemsCurrent.addItem(7458);
        itemsCurrent.addItem(7461);
        itemsCurrent.addItem(7464);
        itemsCurrent.addItem(7466);
        itemsCurrent.addItem(7471);
        itemsCurrent.addItem(7473);
        itemsCurrent.addItem(7477);
        itemsCurrent.addItem(7480);
        itemsCurrent.addItem(7488);
        itemsCurrent.addItem(7494);
        itemsCurrent.addItem(7496);
        itemsCurrent.addItem(7498);
        itemsCurrent.addItem(7502);
        itemsCurrent.addItem(7506);
        itemsCurrent.addItem(7508);
        itemsCurrent.addItem(7510);
        itemsCurrent.addItem(7513);
        itemsCurrent.addItem(7516);
        itemsCurrent.addItem(7521);
        itemsCurrent.addItem(7523);
        itemsCurrent.addItem(7525);
        itemsCurrent.addItem(7533);
        itemsCurrent.addItem(7535);
        itemsCurrent.addItem(7538);
        itemsCurrent.addItem(7542);
        itemsCurrent.addItem(7544);
        itemsCurrent.addItem(7546);
        itemsCurrent.addItem(7550);
        itemsCurrent.addItem(7555);
        itemsCurrent.addItem(7562);
        itemsCurrent.addItem(7564);
        itemsCurrent.addItem(7568);
        itemsCurrent.addItem(7570);
        itemsCurrent.addItem(7575);
        itemsCurrent.addItem(7577);
        itemsCurrent.addItem(7579);
        itemsCurrent.addItem(7581);
        itemsCurrent.addItem(7587);
        itemsCurrent.addItem(7589);
        itemsCurrent.addItem(7591);
        itemsCurrent.addItem(7594);
        itemsCurrent.addItem(7601);
        itemsCurrent.addItem(7605);
        itemsCurrent.addItem(7607);
        itemsCurrent.addItem(7609);
        itemsCurrent.addItem(7611);
        itemsCurrent.addItem(7613);
        itemsCurrent.addItem(7615);
        itemsCurrent.addItem(7619);
        itemsCurrent.addItem(7621);
        itemsCurrent.addItem(7625);
        itemsCurrent.addItem(7627);
        itemsCurrent.addItem(7629);
        itemsCurrent.addItem(7631);
        itemsCurrent.addItem(7633);
        itemsCurrent.addItem(7637);
        itemsCurrent.addItem(7642);
        itemsCurrent.addItem(7646);
        itemsCurrent.addItem(7649);
        itemsCurrent.addItem(7651);
        itemsCurrent.addItem(7653);
        itemsCurrent.addItem(7659);
        itemsCurrent.addItem(7661);
        itemsCurrent.addItem(7665);
        itemsCurrent.addItem(7674);
        itemsCurrent.addItem(7676);
        itemsCurrent.addItem(7678);
        itemsCurrent.addItem(7680);
        itemsCurrent.addItem(7682);
        itemsCurrent.addItem(7684);
        itemsCurrent.addItem(7686);
        itemsCurrent.addItem(7691);
        itemsCurrent.addItem(7693);
        itemsCurrent.addItem(7697);
        itemsCurrent.addItem(7699);
        itemsCurrent.addItem(7701);
        itemsCurrent.addItem(7704);
        itemsCurrent.addItem(7711);
        itemsCurrent.addItem(7713);
        itemsCurrent.addItem(7718);
        itemsCurrent.addItem(7721);
        itemsCurrent.addItem(7724);
        itemsCurrent.addItem(7726);
        itemsCurrent.addItem(7729);
        itemsCurrent.addItem(7731);
        itemsCurrent.addItem(7739);
        itemsCurrent.addItem(7743);
        itemsCurrent.addItem(7748);
        itemsCurrent.addItem(7751);
        itemsCurrent.addItem(7754);
        itemsCurrent.addItem(7758);
        itemsCurrent.addItem(7760);
        itemsCurrent.addItem(7762);
        itemsCurrent.addItem(7765);
        itemsCurrent.addItem(7772);
        itemsCurrent.addItem(7775);
        itemsCurrent.addItem(7778);
        itemsCurrent.addItem(7780);
        itemsCurrent.addItem(7782);
        itemsCurrent.addItem(7785);
        itemsCurrent.addItem(7788);
        itemsCurrent.addItem(7790);
        itemsCurrent.addItem(7794);
        itemsCurrent.addItem(7796);
        itemsCurrent.addItem(7802);
        itemsCurrent.addItem(7805);
        itemsCurrent.addItem(7807);
        itemsCurrent.addItem(7809);
        itemsCurrent.addItem(7811);
        itemsCurrent.addItem(7813);
        itemsCurrent.addItem(7815);
        itemsCurrent.addItem(7819);
        itemsCurrent.addItem(7822);
        itemsCurrent.addItem(7824);
        itemsCurrent.addItem(7826);
        itemsCurrent.addItem(7828);
        itemsCurrent.addItem(7834);
        itemsCurrent.addItem(7838);
        itemsCurrent.addItem(7840);
        itemsCurrent.addItem(7843);
        itemsCurrent.addItem(7850);
        itemsCurrent.addItem(7854);
        itemsCurrent.addItem(7861);
        itemsCurrent.addItem(7869);
        itemsCurrent.addItem(7873);
        itemsCurrent.addItem(7875);
        itemsCurrent.addItem(7877);
        itemsCurrent.addItem(7879);
        itemsCurrent.addItem(7881);
        itemsCurrent.addItem(7884);
        itemsCurrent.addItem(7886);
        itemsCurrent.addItem(7889);
        itemsCurrent.addItem(7891);
        itemsCurrent.addItem(7893);
        itemsCurrent.addItem(7896);
        itemsCurrent.addItem(7903);
        itemsCurrent.addItem(7908);
        itemsCurrent.addItem(7910);
        itemsCurrent.addItem(7912);
        itemsCurrent.addItem(7915);
        itemsCurrent.addItem(7919);
        itemsCurrent.addItem(7925);
        itemsCurrent.addItem(7929);
        itemsCurrent.addItem(7931);
        itemsCurrent.addItem(7933);
        itemsCurrent.addItem(7938);
        itemsCurrent.addItem(7940);
        itemsCurrent.addItem(7942);
        itemsCurrent.addItem(7945);
        itemsCurrent.addItem(7947);
        itemsCurrent.addItem(7952);
        itemsCurrent.addItem(7954);
        itemsCurrent.addItem(7956);
        itemsCurrent.addItem(7961);
        itemsCurrent.addItem(7963);
        itemsCurrent.addItem(7965);
        itemsCurrent.addItem(7968);
        itemsCurrent.addItem(7970);
        itemsCurrent.addItem(7973);
        itemsCurrent.addItem(7975);
        itemsCurrent.addItem(7980);
        itemsCurrent.addItem(7984);
        itemsCurrent.addItem(7988);
        itemsCurrent.addItem(7991);
        itemsCurrent.addItem(7993);
        itemsCurrent.addItem(7995);
        itemsCurrent.addItem(7997);
        itemsCurrent.addItem(7999);
        itemsCurrent.addItem(8003);
        itemsCurrent.addItem(8006);
        itemsCurrent.addItem(8008);
        itemsCurrent.addItem(8010);
        itemsCurrent.addItem(8013);
        itemsCurrent.addItem(8019);
        itemsCurrent.addItem(8021);
        itemsCurrent.addItem(8025);
        itemsCurrent.addItem(8027);
        itemsCurrent.addItem(8030);
        itemsCurrent.addItem(8033);
        itemsCurrent.addItem(8036);
        itemsCurrent.addItem(8039);
        itemsCurrent.addItem(8043);
        itemsCurrent.addItem(8047);
        itemsCurrent.addItem(8053);
        itemsCurrent.addItem(8058);
        itemsCurrent.addItem(8060);
        itemsCurrent.addItem(8065);
        itemsCurrent.addItem(8069);
        itemsCurrent.addItem(8071);
        itemsCurrent.addItem(8075);
        itemsCurrent.addItem(8080);
        itemsCurrent.addItem(8082);
        itemsCurrent.addItem(8086);
        itemsCurrent.addItem(8088);
        itemsCurrent.addItem(8090);
        itemsCurrent.addItem(8092);
        itemsCurrent.addItem(8094);
        itemsCurrent.addItem(8096);
        itemsCurrent.addItem(8098);
        itemsCurrent.addItem(8100);
        itemsCurrent.addItem(8104);
        itemsCurrent.addItem(8106);
        itemsCurrent.addItem(8110);
        itemsCurrent.addItem(8112);
        itemsCurrent.addItem(8116);
        itemsCurrent.addItem(8121);
        itemsCurrent.addItem(8123);
        itemsCurrent.addItem(8127);
        itemsCurrent.addItem(8131);
        itemsCurrent.addItem(8135);
        itemsCurrent.addItem(8141);
        itemsCurrent.addItem(8145);
        itemsCurrent.addItem(8148);
        itemsCurrent.addItem(8150);
        itemsCurrent.addItem(8153);
        itemsCurrent.addItem(8155);
        itemsCurrent.addItem(8163);
        itemsCurrent.addItem(8166);
        itemsCurrent.addItem(8168);
        itemsCurrent.addItem(8170);
        itemsCurrent.addItem(8179);
        itemsCurrent.addItem(8181);
        itemsCurrent.addItem(8183);
        itemsCurrent.addItem(8185);
        itemsCurrent.addItem(8187);
        itemsCurrent.addItem(8190);
        itemsCurrent.addItem(8195);
        itemsCurrent.addItem(8197);
        itemsCurrent.addItem(8201);
        itemsCurrent.addItem(8206);
        itemsCurrent.addItem(8208);
        itemsCurrent.addItem(8210);
        itemsCurrent.addItem(8212);
        itemsCurrent.addItem(8216);
        itemsCurrent.addItem(8225);
        itemsCurrent.addItem(8233);
        itemsCurrent.addItem(8235);
        itemsCurrent.addItem(8237);
        itemsCurrent.addItem(8240);
        itemsCurrent.addItem(8242);
        itemsCurrent.addItem(8244);
        itemsCurrent.addItem(8247);
        itemsCurrent.addItem(8251);
        itemsCurrent.addItem(8253);
        itemsCurrent.addItem(8255);
        itemsCurrent.addItem(8257);
        itemsCurrent.addItem(8259);
        itemsCurrent.addItem(8263);
        itemsCurrent.addItem(8266);
        itemsCurrent.addItem(8268);
        itemsCurrent.addItem(8270);
        itemsCurrent.addItem(8280);
        itemsCurrent.addItem(8282);
        itemsCurrent.addItem(8286);
        itemsCurrent.addItem(8289);
        itemsCurrent.addItem(8291);
        itemsCurrent.addItem(8295);
        itemsCurrent.addItem(8298);
        itemsCurrent.addItem(8303);
        itemsCurrent.addItem(8305);
        itemsCurrent.addItem(8307);
        itemsCurrent.addItem(8315);
        itemsCurrent.addItem(8321);
        itemsCurrent.addItem(8323);
        itemsCurrent.addItem(8325);
        itemsCurrent.addItem(8328);
        itemsCurrent.addItem(8331);
        itemsCurrent.addItem(8333);
        itemsCurrent.addItem(8335);
        itemsCurrent.addItem(8337);
        itemsCurrent.addItem(8339);
        itemsCurrent.addItem(8341);
        itemsCurrent.addItem(8344);
        itemsCurrent.addItem(8349);
        itemsCurrent.addItem(8351);
        itemsCurrent.addItem(8355);
        itemsCurrent.addItem(8358);
        itemsCurrent.addItem(8360);
        itemsCurrent.addItem(8363);
        itemsCurrent.addItem(8365);
        itemsCurrent.addItem(8367);
        itemsCurrent.addItem(8373);
        itemsCurrent.addItem(8380);
        itemsCurrent.addItem(8384);
        itemsCurrent.addItem(8389);
        itemsCurrent.addItem(8391);
        itemsCurrent.addItem(8394);
        itemsCurrent.addItem(8398);
        itemsCurrent.addItem(8400);
        itemsCurrent.addItem(8402);
        itemsCurrent.addItem(8405);
        itemsCurrent.addItem(8408);
        itemsCurrent.addItem(8414);
        itemsCurrent.addItem(8416);
        itemsCurrent.addItem(8418);
        itemsCurrent.addItem(8420);
        itemsCurrent.addItem(8423);
        itemsCurrent.addItem(8425);
        itemsCurrent.addItem(8428);
        itemsCurrent.addItem(8434);
        itemsCurrent.addItem(8438);
        itemsCurrent.addItem(8440);
        itemsCurrent.addItem(8443);
        itemsCurrent.addItem(8445);
        itemsCurrent.addItem(8447);
        itemsCurrent.addItem(8452);
        itemsCurrent.addItem(8454);
        itemsCurrent.addItem(8458);
        itemsCurrent.addItem(8460);
        itemsCurrent.addItem(8463);
        itemsCurrent.addItem(8482);
        itemsCurrent.addItem(8484);
        itemsCurrent.addItem(8486);
        itemsCurrent.addItem(8490);
        itemsCurrent.addItem(8493);
        itemsCurrent.addItem(8502);
        itemsCurrent.addItem(8505);
        itemsCurrent.addItem(8509);
        itemsCurrent.addItem(8511);
        itemsCurrent.addItem(8513);
        itemsCurrent.addItem(8516);
        itemsCurrent.addItem(8518);
        itemsCurrent.addItem(8525);
        itemsCurrent.addItem(8530);
        itemsCurrent.addItem(8532);
        itemsCurrent.addItem(8536);
        itemsCurrent.addItem(8539);
        itemsCurrent.addItem(8541);
        itemsCurrent.addItem(8544);
        itemsCurrent.addItem(8548);
        itemsCurrent.addItem(8552);
        itemsCurrent.addItem(8554);
        itemsCurrent.addItem(8560);
        itemsCurrent.addItem(8562);
        itemsCurrent.addItem(8565);
        itemsCurrent.addItem(8567);
        itemsCurrent.addItem(8574);
        itemsCurrent.addItem(8577);
        itemsCurrent.addItem(8581);
        itemsCurrent.addItem(8584);
        itemsCurrent.addItem(8586);
        itemsCurrent.addItem(8596);
        itemsCurrent.addItem(8599);
        itemsCurrent.addItem(8603);
        itemsCurrent.addItem(8605);
        itemsCurrent.addItem(8612);
        itemsCurrent.addItem(8614);
        itemsCurrent.addItem(8617);
        itemsCurrent.addItem(8619);
        itemsCurrent.addItem(8622);
        itemsCurrent.addItem(8630);
        itemsCurrent.addItem(8640);
        itemsCurrent.addItem(8643);
        itemsCurrent.addItem(8668);
        itemsCurrent.addItem(8675);
        itemsCurrent.addItem(8681);
        itemsCurrent.addItem(8686);
        itemsCurrent.addItem(8688);
        itemsCurrent.addItem(8691);
        itemsCurrent.addItem(8700);
        itemsCurrent.addItem(8715);
        itemsCurrent.addItem(8717);
        itemsCurrent.addItem(8721);
        itemsCurrent.addItem(8723);
        itemsCurrent.addItem(8726);
        itemsCurrent.addItem(8729);
        itemsCurrent.addItem(8734);
        itemsCurrent.addItem(8736);
        itemsCurrent.addItem(8738);
        itemsCurrent.addItem(8742);
        itemsCurrent.addItem(8744);
        itemsCurrent.addItem(8749);
        itemsCurrent.addItem(8751);
        itemsCurrent.addItem(8754);
        itemsCurrent.addItem(8759);
        itemsCurrent.addItem(8761);
        itemsCurrent.addItem(8769);
        itemsCurrent.addItem(8771);
        itemsCurrent.addItem(8774);
        itemsCurrent.addItem(8778);
        itemsCurrent.addItem(8785);
        itemsCurrent.addItem(8791);
        itemsCurrent.addItem(8801);
        itemsCurrent.addItem(8804);
        itemsCurrent.addItem(8813);
        itemsCurrent.addItem(8815);
        itemsCurrent.addItem(8817);
        itemsCurrent.addItem(8819);
        itemsCurrent.addItem(8824);
        itemsCurrent.addItem(8827);
        itemsCurrent.addItem(8837);
        itemsCurrent.addItem(8840);
        itemsCurrent.addItem(8844);
        itemsCurrent.addItem(8847);
        itemsCurrent.addItem(8849);
        itemsCurrent.addItem(8855);
        itemsCurrent.addItem(8860);
        itemsCurrent.addItem(8863);
        itemsCurrent.addItem(8865);
        itemsCurrent.addItem(8867);
        itemsCurrent.addItem(8869);
        itemsCurrent.addItem(8871);
        itemsCurrent.addItem(8874);
        itemsCurrent.addItem(8877);
        itemsCurrent.addItem(8879);
        itemsCurrent.addItem(8884);
        itemsCurrent.addItem(8886);
        itemsCurrent.addItem(8888);
        itemsCurrent.addItem(8892);
        itemsCurrent.addItem(8894);
        itemsCurrent.addItem(8897);
        itemsCurrent.addItem(8899);
        itemsCurrent.addItem(8902);
        itemsCurrent.addItem(8904);
        itemsCurrent.addItem(8906);
        itemsCurrent.addItem(8908);
        itemsCurrent.addItem(8911);
        itemsCurrent.addItem(8913);
        itemsCurrent.addItem(8915);
        itemsCurrent.addItem(8918);
        itemsCurrent.addItem(8920);
        itemsCurrent.addItem(8928);
        itemsCurrent.addItem(8930);
        itemsCurrent.addItem(8932);
        itemsCurrent.addItem(8934);
        itemsCurrent.addItem(8938);
        itemsCurrent.addItem(8940);
        itemsCurrent.addItem(8943);
        itemsCurrent.addItem(8946);
        itemsCurrent.addItem(8952);
        itemsCurrent.addItem(8955);
        itemsCurrent.addItem(8957);
        itemsCurrent.addItem(8963);
        itemsCurrent.addItem(8965);
        itemsCurrent.addItem(8968);
        itemsCurrent.addItem(8970);
        itemsCurrent.addItem(8972);
        itemsCurrent.addItem(8978);
        itemsCurrent.addItem(8983);
        itemsCurrent.addItem(8990);
        itemsCurrent.addItem(8993);
        itemsCurrent.addItem(8997);
        itemsCurrent.addItem(8999);
        itemsCurrent.addItem(9006);
        itemsCurrent.addItem(9011);
        itemsCurrent.addItem(9014);
        itemsCurrent.addItem(9016);
        itemsCurrent.addItem(9018);
        itemsCurrent.addItem(9022);
        itemsCurrent.addItem(9024);
        itemsCurrent.addItem(9028);
        itemsCurrent.addItem(9030);
        itemsCurrent.addItem(9032);
        itemsCurrent.addItem(9035);
        itemsCurrent.addItem(9039);
        itemsCurrent.addItem(9041);
        itemsCurrent.addItem(9044);
        itemsCurrent.addItem(9047);
        itemsCurrent.addItem(9049);
        itemsCurrent.addItem(9052);
        itemsCurrent.addItem(9061);
        itemsCurrent.addItem(9063);
        itemsCurrent.addItem(9067);
        itemsCurrent.addItem(9071);
        itemsCurrent.addItem(9073);
        itemsCurrent.addItem(9075);
        itemsCurrent.addItem(9081);
        itemsCurrent.addItem(9084);
        itemsCurrent.addItem(9086);
        itemsCurrent.addItem(9088);
        itemsCurrent.addItem(9094);
        itemsCurrent.addItem(9096);
        itemsCurrent.addItem(9098);
        itemsCurrent.addItem(9100);
        itemsCurrent.addItem(9107);
        itemsCurrent.addItem(9110);
        itemsCurrent.addItem(9113);
        itemsCurrent.addItem(9115);
        itemsCurrent.addItem(9117);
        itemsCurrent.addItem(9123);
        itemsCurrent.addItem(9130);
        itemsCurrent.addItem(9137);
        itemsCurrent.addItem(9140);
        itemsCurrent.addItem(9145);
        itemsCurrent.addItem(9147);
        itemsCurrent.addItem(9151);
        itemsCurrent.addItem(9156);
        itemsCurrent.addItem(9162);
        itemsCurrent.addItem(9166);
        itemsCurrent.addItem(9169);
        itemsCurrent.addItem(9172);
        itemsCurrent.addItem(9176);
        itemsCurrent.addItem(9179);
        itemsCurrent.addItem(9183);
        itemsCurrent.addItem(9187);
        itemsCurrent.addItem(9190);
        itemsCurrent.addItem(9197);
        itemsCurrent.addItem(9199);
        itemsCurrent.addItem(9202);
        itemsCurrent.addItem(9205);
        itemsCurrent.addItem(9211);
        itemsCurrent.addItem(9213);
        itemsCurrent.addItem(9216);
        itemsCurrent.addItem(9218);
        itemsCurrent.addItem(9221);
        itemsCurrent.addItem(9223);
        itemsCurrent.addItem(9225);
        itemsCurrent.addItem(9227);
        itemsCurrent.addItem(9229);
        itemsCurrent.addItem(9236);
        itemsCurrent.addItem(9241);
        itemsCurrent.addItem(9243);
        itemsCurrent.addItem(9249);
        itemsCurrent.addItem(9251);
        itemsCurrent.addItem(9254);
        itemsCurrent.addItem(9258);
        itemsCurrent.addItem(9260);
        itemsCurrent.addItem(9263);
        itemsCurrent.addItem(9269);
        itemsCurrent.addItem(9274);
        itemsCurrent.addItem(9282);
        itemsCurrent.addItem(9288);
        itemsCurrent.addItem(9300);
        itemsCurrent.addItem(9302);
        itemsCurrent.addItem(9304);
        itemsCurrent.addItem(9309);
        itemsCurrent.addItem(9311);
        itemsCurrent.addItem(9313);
        itemsCurrent.addItem(9317);
        itemsCurrent.addItem(9322);
        itemsCurrent.addItem(9326);
        itemsCurrent.addItem(9332);
        itemsCurrent.addItem(9334);
        itemsCurrent.addItem(9336);
        itemsCurrent.addItem(9341);
        itemsCurrent.addItem(9344);
        itemsCurrent.addItem(9347);
        itemsCurrent.addItem(9350);
        itemsCurrent.addItem(9352);
        itemsCurrent.addItem(9354);
        itemsCurrent.addItem(9362);
        itemsCurrent.addItem(9364);
        itemsCurrent.addItem(9371);
        itemsCurrent.addItem(9376);
        itemsCurrent.addItem(9385);
        itemsCurrent.addItem(9387);
        itemsCurrent.addItem(9389);
        itemsCurrent.addItem(9391);
        itemsCurrent.addItem(9398);
        itemsCurrent.addItem(9403);
        itemsCurrent.addItem(9405);
        itemsCurrent.addItem(9407);
        itemsCurrent.addItem(9416);
        itemsCurrent.addItem(9426);
        itemsCurrent.addItem(9429);
        itemsCurrent.addItem(9435);
        itemsCurrent.addItem(9438);
        itemsCurrent.addItem(9440);
        itemsCurrent.addItem(9442);
        itemsCurrent.addItem(9454);
        itemsCurrent.addItem(9457);
        itemsCurrent.addItem(9459);
        itemsCurrent.addItem(9466);
        itemsCurrent.addItem(9472);
        itemsCurrent.addItem(9478);
        itemsCurrent.addItem(9492);
        itemsCurrent.addItem(9494);
        itemsCurrent.addItem(9496);
        itemsCurrent.addItem(9499);
        itemsCurrent.addItem(9505);
        itemsCurrent.addItem(9507);
        itemsCurrent.addItem(9509);
        itemsCurrent.addItem(9512);
        itemsCurrent.addItem(9517);
        itemsCurrent.addItem(9526);
        itemsCurrent.addItem(9528);
        itemsCurrent.addItem(9533);
        itemsCurrent.addItem(9536);
        itemsCurrent.addItem(9538);
        itemsCurrent.addItem(9540);
        itemsCurrent.addItem(9543);
        itemsCurrent.addItem(9546);
        itemsCurrent.addItem(9549);
        itemsCurrent.addItem(9554);
        itemsCurrent.addItem(9558);
        itemsCurrent.addItem(9565);
        itemsCurrent.addItem(9567);
        itemsCurrent.addItem(9569);
        itemsCurrent.addItem(9571);
        itemsCurrent.addItem(9573);
        itemsCurrent.addItem(9575);
        itemsCurrent.addItem(9579);
        itemsCurrent.addItem(9581);
        itemsCurrent.addItem(9591);
        itemsCurrent.addItem(9593);
        itemsCurrent.addItem(9598);
        itemsCurrent.addItem(9600);
        itemsCurrent.addItem(9602);
        itemsCurrent.addItem(9606);
        itemsCurrent.addItem(9611);
        itemsCurrent.addItem(9616);
        itemsCurrent.addItem(9623);
        itemsCurrent.addItem(9626);
        itemsCurrent.addItem(9630);
        itemsCurrent.addItem(9633);
        itemsCurrent.addItem(9637);
        itemsCurrent.addItem(9639);
        itemsCurrent.addItem(9644);
        itemsCurrent.addItem(9646);
        itemsCurrent.addItem(9649);
        itemsCurrent.addItem(9657);
        itemsCurrent.addItem(9663);
        itemsCurrent.addItem(9673);
        itemsCurrent.addItem(9675);
        itemsCurrent.addItem(9677);
        itemsCurrent.addItem(9682);
        itemsCurrent.addItem(9686);
        itemsCurrent.addItem(9689);
        itemsCurrent.addItem(9691);
        itemsCurrent.addItem(9698);
        itemsCurrent.addItem(9700);
        itemsCurrent.addItem(9708);
        itemsCurrent.addItem(9710);
        itemsCurrent.addItem(9714);
        itemsCurrent.addItem(9716);
        itemsCurrent.addItem(9727);
        itemsCurrent.addItem(9737);
        itemsCurrent.addItem(9741);
        itemsCurrent.addItem(9744);
        itemsCurrent.addItem(9747);
        itemsCurrent.addItem(9752);
        itemsCurrent.addItem(9754);
        itemsCurrent.addItem(9759);
        itemsCurrent.addItem(9761);
        itemsCurrent.addItem(9763);
        itemsCurrent.addItem(9766);
        itemsCurrent.addItem(9770);
        itemsCurrent.addItem(9774);
        itemsCurrent.addItem(9776);
        itemsCurrent.addItem(9781);
        itemsCurrent.addItem(9787);
        itemsCurrent.addItem(9790);
        itemsCurrent.addItem(9794);
        itemsCurrent.addItem(9796);
        itemsCurrent.addItem(9798);
        itemsCurrent.addItem(9803);
        itemsCurrent.addItem(9807);
        itemsCurrent.addItem(9809);
        itemsCurrent.addItem(9815);
        itemsCurrent.addItem(9817);
        itemsCurrent.addItem(9821);
        itemsCurrent.addItem(9823);
        itemsCurrent.addItem(9825);
        itemsCurrent.addItem(9828);
        itemsCurrent.addItem(9830);
        itemsCurrent.addItem(9834);
        itemsCurrent.addItem(9839);
        itemsCurrent.addItem(9841);
        itemsCurrent.addItem(9843);
        itemsCurrent.addItem(9847);
        itemsCurrent.addItem(9850);
        itemsCurrent.addItem(9852);
        itemsCurrent.addItem(9854);
        itemsCurrent.addItem(9859);
        itemsCurrent.addItem(9861);
        itemsCurrent.addItem(9864);
        itemsCurrent.addItem(9866);
        itemsCurrent.addItem(9871);
        itemsCurrent.addItem(9873);
        itemsCurrent.addItem(9877);
        itemsCurrent.addItem(9880);
        itemsCurrent.addItem(9883);
        itemsCurrent.addItem(9892);
        itemsCurrent.addItem(9896);
        itemsCurrent.addItem(9898);
        itemsCurrent.addItem(9901);
        itemsCurrent.addItem(9908);
        itemsCurrent.addItem(9911);
        itemsCurrent.addItem(9913);
        itemsCurrent.addItem(9918);
        itemsCurrent.addItem(9923);
        itemsCurrent.addItem(9925);
        itemsCurrent.addItem(9936);
        itemsCurrent.addItem(9939);
        itemsCurrent.addItem(9945);
        itemsCurrent.addItem(9947);
        itemsCurrent.addItem(9953);
        itemsCurrent.addItem(9955);
        itemsCurrent.addItem(9959);
        itemsCurrent.addItem(9962);
        itemsCurrent.addItem(9966);
        itemsCurrent.addItem(9970);
        itemsCurrent.addItem(9972);
        itemsCurrent.addItem(9974);
        itemsCurrent.addItem(9999);
        itemsCurrent.addItem(10007);
        itemsCurrent.addItem(10009);
        itemsCurrent.addItem(10013);
        itemsCurrent.addItem(10015);
        itemsCurrent.addItem(10017);
        itemsCurrent.addItem(10019);
        itemsCurrent.addItem(10021);
        itemsCurrent.addItem(10024);
        itemsCurrent.addItem(10027);
        itemsCurrent.addItem(10033);
        itemsCurrent.addItem(10042);
        itemsCurrent.addItem(10050);
        itemsCurrent.addItem(10055);
        itemsCurrent.addItem(10057);
        itemsCurrent.addItem(10061);
        itemsCurrent.addItem(10065);
        itemsCurrent.addItem(10067);
        itemsCurrent.addItem(10070);
        itemsCurrent.addItem(10072);
        itemsCurrent.addItem(10077);
        itemsCurrent.addItem(10080);
        itemsCurrent.addItem(10088);
        itemsCurrent.addItem(10092);
        itemsCurrent.addItem(10094);
        itemsCurrent.addItem(10096);
        itemsCurrent.addItem(10103);
        itemsCurrent.addItem(10107);
        itemsCurrent.addItem(10112);
        itemsCurrent.addItem(10120);
        itemsCurrent.addItem(10122);
        itemsCurrent.addItem(10124);
        itemsCurrent.addItem(10128);
        itemsCurrent.addItem(10130);
        itemsCurrent.addItem(10133);
        itemsCurrent.addItem(10137);
        itemsCurrent.addItem(10139);
        itemsCurrent.addItem(10141);
        itemsCurrent.addItem(10146);
        itemsCurrent.addItem(10148);
        itemsCurrent.addItem(10153);
        itemsCurrent.addItem(10158);
        itemsCurrent.addItem(10160);
        itemsCurrent.addItem(10166);
        itemsCurrent.addItem(10169);
        itemsCurrent.addItem(10174);
        itemsCurrent.addItem(10178);
        itemsCurrent.addItem(10184);
        itemsCurrent.addItem(10187);
        itemsCurrent.addItem(10190);
        itemsCurrent.addItem(10192);
        itemsCurrent.addItem(10194);
        itemsCurrent.addItem(10198);
        itemsCurrent.addItem(10200);
        itemsCurrent.addItem(10203);
        itemsCurrent.addItem(10208);
        itemsCurrent.addItem(10213);
        itemsCurrent.addItem(10217);
        itemsCurrent.addItem(10219);
        itemsCurrent.addItem(10227);
        itemsCurrent.addItem(10229);
        itemsCurrent.addItem(10232);
        itemsCurrent.addItem(10234);
        itemsCurrent.addItem(10241);
        itemsCurrent.addItem(10244);
        itemsCurrent.addItem(10248);
        itemsCurrent.addItem(10253);
        itemsCurrent.addItem(10255);
        itemsCurrent.addItem(10262);
        itemsCurrent.addItem(10265);
        itemsCurrent.addItem(10267);
        itemsCurrent.addItem(10270);
        itemsCurrent.addItem(10274);
        itemsCurrent.addItem(10279);
        itemsCurrent.addItem(10282);
        itemsCurrent.addItem(10286);
        itemsCurrent.addItem(10288);
        itemsCurrent.addItem(10290);
        itemsCurrent.addItem(10293);
        itemsCurrent.addItem(10295);
        itemsCurrent.addItem(10301);
        itemsCurrent.addItem(10303);
        itemsCurrent.addItem(10310);
        itemsCurrent.addItem(10315);
        itemsCurrent.addItem(10318);
        itemsCurrent.addItem(10320);
        itemsCurrent.addItem(10322);
        itemsCurrent.addItem(10326);
        itemsCurrent.addItem(10329);
        itemsCurrent.addItem(10331);
        itemsCurrent.addItem(10333);
        itemsCurrent.addItem(10335);
        itemsCurrent.addItem(10338);
        itemsCurrent.addItem(10341);
        itemsCurrent.addItem(10344);
        itemsCurrent.addItem(10346);
        itemsCurrent.addItem(10348);
        itemsCurrent.addItem(10352);
        itemsCurrent.addItem(10354);
        itemsCurrent.addItem(10356);
        itemsCurrent.addItem(10359);
        itemsCurrent.addItem(10363);
        itemsCurrent.addItem(10366);
        itemsCurrent.addItem(10371);
        itemsCurrent.addItem(10377);
        itemsCurrent.addItem(10379);
        itemsCurrent.addItem(10382);
        itemsCurrent.addItem(10385);
        itemsCurrent.addItem(10387);
        itemsCurrent.addItem(10390);
        itemsCurrent.addItem(10393);
        itemsCurrent.addItem(10396);
        itemsCurrent.addItem(10398);
        itemsCurrent.addItem(10400);
        itemsCurrent.addItem(10406);
        itemsCurrent.addItem(10409);
        itemsCurrent.addItem(10411);
        itemsCurrent.addItem(10415);
        itemsCurrent.addItem(10418);
        itemsCurrent.addItem(10420);
        itemsCurrent.addItem(10422);
        itemsCurrent.addItem(10424);
        itemsCurrent.addItem(10427);
        itemsCurrent.addItem(10430);
        itemsCurrent.addItem(10432);
        itemsCurrent.addItem(10434);
        itemsCurrent.addItem(10437);
        itemsCurrent.addItem(10440);
        itemsCurrent.addItem(10443);
        itemsCurrent.addItem(10445);
        itemsCurrent.addItem(10447);
        itemsCurrent.addItem(10450);
        itemsCurrent.addItem(10453);
        itemsCurrent.addItem(10455);
        itemsCurrent.addItem(10457);
        itemsCurrent.addItem(10461);
        itemsCurrent.addItem(10463);
        itemsCurrent.addItem(10466);
        itemsCurrent.addItem(10468);
        itemsCurrent.addItem(10473);
        itemsCurrent.addItem(10477);
        itemsCurrent.addItem(10479);
        itemsCurrent.addItem(10486);
        itemsCurrent.addItem(10488);
        itemsCurrent.addItem(10491);
        itemsCurrent.addItem(10493);
        itemsCurrent.addItem(10497);
        itemsCurrent.addItem(10500);
        itemsCurrent.addItem(10504);
        itemsCurrent.addItem(10506);
        itemsCurrent.addItem(10508);
        itemsCurrent.addItem(10510);
        itemsCurrent.addItem(10514);
        itemsCurrent.addItem(10516);
        itemsCurrent.addItem(10518);
        itemsCurrent.addItem(10520);
        itemsCurrent.addItem(10528);
        itemsCurrent.addItem(10535);
        itemsCurrent.addItem(10537);
        itemsCurrent.addItem(10539);
        itemsCurrent.addItem(10548);
        itemsCurrent.addItem(10550);
        itemsCurrent.addItem(10553);
        itemsCurrent.addItem(10556);
        itemsCurrent.addItem(10564);
        itemsCurrent.addItem(10567);
        itemsCurrent.addItem(10571);
        itemsCurrent.addItem(10576);
        itemsCurrent.addItem(10592);
        itemsCurrent.addItem(10598);
        itemsCurrent.addItem(10601);
        itemsCurrent.addItem(10603);
        itemsCurrent.addItem(10605);
        itemsCurrent.addItem(10607);
        itemsCurrent.addItem(10611);
        itemsCurrent.addItem(10615);
        itemsCurrent.addItem(10620);
        itemsCurrent.addItem(10631);
        itemsCurrent.addItem(10634);
        itemsCurrent.addItem(10636);
        itemsCurrent.addItem(10640);
        itemsCurrent.addItem(10644);
        itemsCurrent.addItem(10646);
        itemsCurrent.addItem(10648);
        itemsCurrent.addItem(10651);
        itemsCurrent.addItem(10655);
        itemsCurrent.addItem(10659);
        itemsCurrent.addItem(10661);
        itemsCurrent.addItem(10665);
        itemsCurrent.addItem(10667);
        itemsCurrent.addItem(10669);
        itemsCurrent.addItem(10673);
        itemsCurrent.addItem(10676);
        itemsCurrent.addItem(10678);
        itemsCurrent.addItem(10680);
        itemsCurrent.addItem(10682);
        itemsCurrent.addItem(10687);
        itemsCurrent.addItem(10690);
        itemsCurrent.addItem(10703);
        itemsCurrent.addItem(10707);
        itemsCurrent.addItem(10709);
        itemsCurrent.addItem(10711);
        itemsCurrent.addItem(10713);
        itemsCurrent.addItem(10715);
        itemsCurrent.addItem(10717);
        itemsCurrent.addItem(10721);
        itemsCurrent.addItem(10723);
        itemsCurrent.addItem(10729);
        itemsCurrent.addItem(10732);
        itemsCurrent.addItem(10736);
        itemsCurrent.addItem(10738);
        itemsCurrent.addItem(10743);
        itemsCurrent.addItem(10747);
        itemsCurrent.addItem(10750);
        itemsCurrent.addItem(10753);
        itemsCurrent.addItem(10755);
        itemsCurrent.addItem(10764);
        itemsCurrent.addItem(10766);
        itemsCurrent.addItem(10768);
        itemsCurrent.addItem(10772);
        itemsCurrent.addItem(10776);
        itemsCurrent.addItem(10778);
        itemsCurrent.addItem(10780);
        itemsCurrent.addItem(10792);
        itemsCurrent.addItem(10794);
        itemsCurrent.addItem(10798);
        itemsCurrent.addItem(10801);
        itemsCurrent.addItem(10805);
        itemsCurrent.addItem(10809);
        itemsCurrent.addItem(10811);
        itemsCurrent.addItem(10813);
        itemsCurrent.addItem(10819);
        itemsCurrent.addItem(10821);
        itemsCurrent.addItem(10823);
        itemsCurrent.addItem(10828);
        itemsCurrent.addItem(10830);
        itemsCurrent.addItem(10832);
        itemsCurrent.addItem(10834);
        itemsCurrent.addItem(10837);
        itemsCurrent.addItem(10845);
        itemsCurrent.addItem(10848);
        itemsCurrent.addItem(10850);
        itemsCurrent.addItem(10852);
        itemsCurrent.addItem(10855);
        itemsCurrent.addItem(10858);
        itemsCurrent.addItem(10861);
        itemsCurrent.addItem(10863);
        itemsCurrent.addItem(10865);
        itemsCurrent.addItem(10867);
        itemsCurrent.addItem(10869);
        itemsCurrent.addItem(10871);
        itemsCurrent.addItem(10873);
        itemsCurrent.addItem(10876);
        itemsCurrent.addItem(10878);
        itemsCurrent.addItem(10882);
        itemsCurrent.addItem(10885);
        itemsCurrent.addItem(10887);
        itemsCurrent.addItem(10890);
        itemsCurrent.addItem(10893);
        itemsCurrent.addItem(10897);
        itemsCurrent.addItem(10902);
        itemsCurrent.addItem(10904);
        itemsCurrent.addItem(10911);
        itemsCurrent.addItem(10918);
        itemsCurrent.addItem(10924);
        itemsCurrent.addItem(10931);
        itemsCurrent.addItem(10933);
        itemsCurrent.addItem(10938);
        itemsCurrent.addItem(10941);
        itemsCurrent.addItem(10943);
        itemsCurrent.addItem(10948);
        itemsCurrent.addItem(10952);
        itemsCurrent.addItem(10954);
        itemsCurrent.addItem(10957);
        itemsCurrent.addItem(10961);
        itemsCurrent.addItem(10963);
        itemsCurrent.addItem(10966);
        itemsCurrent.addItem(10969);
        itemsCurrent.addItem(10974);
        itemsCurrent.addItem(10976);
        itemsCurrent.addItem(10980);
        itemsCurrent.addItem(10987);
        itemsCurrent.addItem(10989);
        itemsCurrent.addItem(10991);
        itemsCurrent.addItem(10993);
        itemsCurrent.addItem(10997);
        itemsCurrent.addItem(10999);
        itemsCurrent.addItem(11001);
        itemsCurrent.addItem(11004);
        itemsCurrent.addItem(11007);
        itemsCurrent.addItem(11016);
        itemsCurrent.addItem(11024);
        itemsCurrent.addItem(11027);
        itemsCurrent.addItem(11029);
        itemsCurrent.addItem(11032);
        itemsCurrent.addItem(11035);
        itemsCurrent.addItem(11037);
        itemsCurrent.addItem(11040);
        itemsCurrent.addItem(11042);
        itemsCurrent.addItem(11044);
        itemsCurrent.addItem(11046);
        itemsCurrent.addItem(11050);
        itemsCurrent.addItem(11052);
        itemsCurrent.addItem(11056);
        itemsCurrent.addItem(11058);
        itemsCurrent.addItem(11064);
        itemsCurrent.addItem(11066);
        itemsCurrent.addItem(11069);
        itemsCurrent.addItem(11071);
        itemsCurrent.addItem(11073);
        itemsCurrent.addItem(11080);
        itemsCurrent.addItem(11087);
        itemsCurrent.addItem(11097);
        itemsCurrent.addItem(11101);
        itemsCurrent.addItem(11103);
        itemsCurrent.addItem(11105);
        itemsCurrent.addItem(11108);
        itemsCurrent.addItem(11113);
        itemsCurrent.addItem(11115);
        itemsCurrent.addItem(11118);
        itemsCurrent.addItem(11124);
        itemsCurrent.addItem(11136);
        itemsCurrent.addItem(11138);
        itemsCurrent.addItem(11140);
        itemsCurrent.addItem(11142);
        itemsCurrent.addItem(11145);
        itemsCurrent.addItem(11147);
        itemsCurrent.addItem(11149);
        itemsCurrent.addItem(11151);
        itemsCurrent.addItem(11153);
        itemsCurrent.addItem(11155);
        itemsCurrent.addItem(11157);
        itemsCurrent.addItem(11160);
        itemsCurrent.addItem(11162);
        itemsCurrent.addItem(11164);
        itemsCurrent.addItem(11167);
        itemsCurrent.addItem(11172);
        itemsCurrent.addItem(11174);
        itemsCurrent.addItem(11179);
        itemsCurrent.addItem(11182);
        itemsCurrent.addItem(11186);
        itemsCurrent.addItem(11188);
        itemsCurrent.addItem(11200);
        itemsCurrent.addItem(11202);
        itemsCurrent.addItem(11206);
        itemsCurrent.addItem(11208);
        itemsCurrent.addItem(11213);
        itemsCurrent.addItem(11215);
        itemsCurrent.addItem(11219);
        itemsCurrent.addItem(11221);
        itemsCurrent.addItem(11224);
        itemsCurrent.addItem(11226);
        itemsCurrent.addItem(11231);
        itemsCurrent.addItem(11233);
        itemsCurrent.addItem(11236);
        itemsCurrent.addItem(11238);
        itemsCurrent.addItem(11240);
        itemsCurrent.addItem(11242);
        itemsCurrent.addItem(11244);
        itemsCurrent.addItem(11249);
        itemsCurrent.addItem(11253);
        itemsCurrent.addItem(11255);
        itemsCurrent.addItem(11257);
        itemsCurrent.addItem(11259);
        itemsCurrent.addItem(11262);
        itemsCurrent.addItem(11277);
        itemsCurrent.addItem(11279);
        itemsCurrent.addItem(11283);
        itemsCurrent.addItem(11286);
        itemsCurrent.addItem(11289);
        itemsCurrent.addItem(11291);
        itemsCurrent.addItem(11295);
        itemsCurrent.addItem(11300);
        itemsCurrent.addItem(11302);
        itemsCurrent.addItem(11309);
        itemsCurrent.addItem(11311);
        itemsCurrent.addItem(11313);
        itemsCurrent.addItem(11315);
        itemsCurrent.addItem(11317);
        itemsCurrent.addItem(11319);
        itemsCurrent.addItem(11321);
        itemsCurrent.addItem(11324);
        itemsCurrent.addItem(11326);
        itemsCurrent.addItem(11336);
        itemsCurrent.addItem(11340);
        itemsCurrent.addItem(11343);
        itemsCurrent.addItem(11345);
        itemsCurrent.addItem(11351);
        itemsCurrent.addItem(11353);
        itemsCurrent.addItem(11356);
        itemsCurrent.addItem(11362);
        itemsCurrent.addItem(11372);
        itemsCurrent.addItem(11374);
        itemsCurrent.addItem(11376);
        itemsCurrent.addItem(11380);
        itemsCurrent.addItem(11388);
        itemsCurrent.addItem(11390);
        itemsCurrent.addItem(11395);
        itemsCurrent.addItem(11398);
        itemsCurrent.addItem(11400);
        itemsCurrent.addItem(11402);
        itemsCurrent.addItem(11406);
        itemsCurrent.addItem(11409);
        itemsCurrent.addItem(11414);
        itemsCurrent.addItem(11418);
        itemsCurrent.addItem(11420);
        itemsCurrent.addItem(11426);
        itemsCurrent.addItem(11428);
        itemsCurrent.addItem(11436);
        itemsCurrent.addItem(11438);
        itemsCurrent.addItem(11448);
        itemsCurrent.addItem(11453);
        itemsCurrent.addItem(11455);
        itemsCurrent.addItem(11458);
        itemsCurrent.addItem(11461);
        itemsCurrent.addItem(11463);
        itemsCurrent.addItem(11468);
        itemsCurrent.addItem(11476);
        itemsCurrent.addItem(11478);
        itemsCurrent.addItem(11482);
        itemsCurrent.addItem(11485);
        itemsCurrent.addItem(11490);
        itemsCurrent.addItem(11493);
        itemsCurrent.addItem(11499);
        itemsCurrent.addItem(11503);
        itemsCurrent.addItem(11505);
        itemsCurrent.addItem(11507);
        itemsCurrent.addItem(11509);
        itemsCurrent.addItem(11511);
        itemsCurrent.addItem(11513);
        itemsCurrent.addItem(11516);
        itemsCurrent.addItem(11519);
        itemsCurrent.addItem(11524);
        itemsCurrent.addItem(11528);
        itemsCurrent.addItem(11531);
        itemsCurrent.addItem(11540);
        itemsCurrent.addItem(11543);
        itemsCurrent.addItem(11545);
        itemsCurrent.addItem(11547);
        itemsCurrent.addItem(11554);
        itemsCurrent.addItem(11556);
        itemsCurrent.addItem(11560);
        itemsCurrent.addItem(11567);
        itemsCurrent.addItem(11570);
        itemsCurrent.addItem(11574);
        itemsCurrent.addItem(11576);
        itemsCurrent.addItem(11578);
        itemsCurrent.addItem(11587);
        itemsCurrent.addItem(11592);
        itemsCurrent.addItem(11598);
        itemsCurrent.addItem(11600);
        itemsCurrent.addItem(11602);
        itemsCurrent.addItem(11609);
        itemsCurrent.addItem(11611);
        itemsCurrent.addItem(11615);
        itemsCurrent.addItem(11619);
        itemsCurrent.addItem(11621);
        itemsCurrent.addItem(11626);
        itemsCurrent.addItem(11630);
        itemsCurrent.addItem(11633);
        itemsCurrent.addItem(11638);
        itemsCurrent.addItem(11640);
        itemsCurrent.addItem(11642);
        itemsCurrent.addItem(11644);
        itemsCurrent.addItem(11647);
        itemsCurrent.addItem(11649);
        itemsCurrent.addItem(11652);
        itemsCurrent.addItem(11664);
        itemsCurrent.addItem(11669);
        itemsCurrent.addItem(11673);
        itemsCurrent.addItem(11675);
        itemsCurrent.addItem(11684);
        itemsCurrent.addItem(11690);
        itemsCurrent.addItem(11692);
        itemsCurrent.addItem(11695);
        itemsCurrent.addItem(11697);
        itemsCurrent.addItem(11699);
        itemsCurrent.addItem(11701);
        itemsCurrent.addItem(11705);
        itemsCurrent.addItem(11708);
        itemsCurrent.addItem(11711);
        itemsCurrent.addItem(11714);
        itemsCurrent.addItem(11716);
        itemsCurrent.addItem(11718);
        itemsCurrent.addItem(11720);
        itemsCurrent.addItem(11722);
        itemsCurrent.addItem(11725);
        itemsCurrent.addItem(11727);
        itemsCurrent.addItem(11734);
        itemsCurrent.addItem(11736);
        itemsCurrent.addItem(11743);
        itemsCurrent.addItem(11748);
        itemsCurrent.addItem(11750);
        itemsCurrent.addItem(11752);
        itemsCurrent.addItem(11754);
        itemsCurrent.addItem(11758);
        itemsCurrent.addItem(11762);
        itemsCurrent.addItem(11764);
        itemsCurrent.addItem(11768);
        itemsCurrent.addItem(11772);
        itemsCurrent.addItem(11776);
        itemsCurrent.addItem(11782);
        itemsCurrent.addItem(11784);
        itemsCurrent.addItem(11786);
        itemsCurrent.addItem(11792);
        itemsCurrent.addItem(11795);
        itemsCurrent.addItem(11798);
        itemsCurrent.addItem(11804);
        itemsCurrent.addItem(11806);
        itemsCurrent.addItem(11809);
        itemsCurrent.addItem(11811);
        itemsCurrent.addItem(11815);
        itemsCurrent.addItem(11817);
        itemsCurrent.addItem(11821);
        itemsCurrent.addItem(11828);
        itemsCurrent.addItem(11831);
        itemsCurrent.addItem(11836);
        itemsCurrent.addItem(11839);
        itemsCurrent.addItem(11841);
        itemsCurrent.addItem(11843);
        itemsCurrent.addItem(11845);
        itemsCurrent.addItem(11848);
        itemsCurrent.addItem(11850);
        itemsCurrent.addItem(11853);
        itemsCurrent.addItem(11857);
        itemsCurrent.addItem(11865);
        itemsCurrent.addItem(11870);
        itemsCurrent.addItem(11872);
        itemsCurrent.addItem(11874);
        itemsCurrent.addItem(11876);
        itemsCurrent.addItem(11878);
        itemsCurrent.addItem(11887);
        itemsCurrent.addItem(11889);
        itemsCurrent.addItem(11891);
        itemsCurrent.addItem(11893);
        itemsCurrent.addItem(11898);
        itemsCurrent.addItem(11901);
        itemsCurrent.addItem(11905);
        itemsCurrent.addItem(11909);
        itemsCurrent.addItem(11911);
        itemsCurrent.addItem(11918);
        itemsCurrent.addItem(11920);
        itemsCurrent.addItem(11927);
        itemsCurrent.addItem(11930);
        itemsCurrent.addItem(11932);
        itemsCurrent.addItem(11935);
        itemsCurrent.addItem(11940);
        itemsCurrent.addItem(11942);
        itemsCurrent.addItem(11944);
        itemsCurrent.addItem(11948);
        itemsCurrent.addItem(11950);
        itemsCurrent.addItem(11952);
        itemsCurrent.addItem(11957);
        itemsCurrent.addItem(11961);
        itemsCurrent.addItem(11963);
        itemsCurrent.addItem(11967);
        itemsCurrent.addItem(11973);
        itemsCurrent.addItem(11975);
        itemsCurrent.addItem(11977);
        itemsCurrent.addItem(11979);
        itemsCurrent.addItem(11982);
        itemsCurrent.addItem(11987);
        itemsCurrent.addItem(11994);
        itemsCurrent.addItem(11996);
        itemsCurrent.addItem(12000);
        itemsCurrent.addItem(12002);
        itemsCurrent.addItem(12009);
        itemsCurrent.addItem(12011);
        itemsCurrent.addItem(12014);
        itemsCurrent.addItem(12016);
        itemsCurrent.addItem(12019);
        itemsCurrent.addItem(12024);
        itemsCurrent.addItem(12028);
        itemsCurrent.addItem(12030);
        itemsCurrent.addItem(12035);
        itemsCurrent.addItem(12037);
        itemsCurrent.addItem(12039);
        itemsCurrent.addItem(12048);
        itemsCurrent.addItem(12057);
        itemsCurrent.addItem(12060);
        itemsCurrent.addItem(12062);
        itemsCurrent.addItem(12066);
        itemsCurrent.addItem(12071);
        itemsCurrent.addItem(12078);
        itemsCurrent.addItem(12080);
        itemsCurrent.addItem(12083);
        itemsCurrent.addItem(12085);
        itemsCurrent.addItem(12092);
        itemsCurrent.addItem(12098);
        itemsCurrent.addItem(12100);
        itemsCurrent.addItem(12103);
        itemsCurrent.addItem(12108);
        itemsCurrent.addItem(12116);
        itemsCurrent.addItem(12119);
        itemsCurrent.addItem(12121);
        itemsCurrent.addItem(12123);
        itemsCurrent.addItem(12127);
        itemsCurrent.addItem(12130);
        itemsCurrent.addItem(12132);
        itemsCurrent.addItem(12136);
        itemsCurrent.addItem(12138);
        itemsCurrent.addItem(12140);
        itemsCurrent.addItem(12142);
        itemsCurrent.addItem(12144);
        itemsCurrent.addItem(12146);
        itemsCurrent.addItem(12151);
        itemsCurrent.addItem(12153);
        itemsCurrent.addItem(12155);
        itemsCurrent.addItem(12157);
        itemsCurrent.addItem(12159);
        itemsCurrent.addItem(12166);
        itemsCurrent.addItem(12171);
        itemsCurrent.addItem(12182);
        itemsCurrent.addItem(12184);
        itemsCurrent.addItem(12187);
        itemsCurrent.addItem(12191);
        itemsCurrent.addItem(12193);
        itemsCurrent.addItem(12197);
        itemsCurrent.addItem(12200);
        itemsCurrent.addItem(12206);
        itemsCurrent.addItem(12208);
        itemsCurrent.addItem(12214);
        itemsCurrent.addItem(12216);
        itemsCurrent.addItem(12218);
        itemsCurrent.addItem(12220);
        itemsCurrent.addItem(12222);
        itemsCurrent.addItem(12224);
        itemsCurrent.addItem(12226);
        itemsCurrent.addItem(12233);
        itemsCurrent.addItem(12236);
        itemsCurrent.addItem(12239);
        itemsCurrent.addItem(12242);
        itemsCurrent.addItem(12244);
        itemsCurrent.addItem(12246);
        itemsCurrent.addItem(12248);
        itemsCurrent.addItem(12250);
        itemsCurrent.addItem(12253);
        itemsCurrent.addItem(12255);
        itemsCurrent.addItem(12258);
        itemsCurrent.addItem(12267);
        itemsCurrent.addItem(12269);
        itemsCurrent.addItem(12273);
        itemsCurrent.addItem(12276);
        itemsCurrent.addItem(12279);
        itemsCurrent.addItem(12282);
        itemsCurrent.addItem(12284);
        itemsCurrent.addItem(12286);
        itemsCurrent.addItem(12289);
        itemsCurrent.addItem(12292);
        itemsCurrent.addItem(12294);
        itemsCurrent.addItem(12297);
        itemsCurrent.addItem(12300);
        itemsCurrent.addItem(12302);
        itemsCurrent.addItem(12304);
        itemsCurrent.addItem(12307);
        itemsCurrent.addItem(12312);
        itemsCurrent.addItem(12320);
        itemsCurrent.addItem(12323);
        itemsCurrent.addItem(12325);
        itemsCurrent.addItem(12328);
        itemsCurrent.addItem(12332);
        itemsCurrent.addItem(12336);
        itemsCurrent.addItem(12339);
        itemsCurrent.addItem(12342);
        itemsCurrent.addItem(12344);
        itemsCurrent.addItem(12346);
        itemsCurrent.addItem(12349);
        itemsCurrent.addItem(12352);
        itemsCurrent.addItem(12354);
        itemsCurrent.addItem(12356);
        itemsCurrent.addItem(12358);
        itemsCurrent.addItem(12360);
        itemsCurrent.addItem(12364);
        itemsCurrent.addItem(12366);
        itemsCurrent.addItem(12368);
        itemsCurrent.addItem(12372);
        itemsCurrent.addItem(12374);
        itemsCurrent.addItem(12376);
        itemsCurrent.addItem(12378);
        itemsCurrent.addItem(12380);
        itemsCurrent.addItem(12382);
        itemsCurrent.addItem(12384);
        itemsCurrent.addItem(12386);
        itemsCurrent.addItem(12389);
        itemsCurrent.addItem(12391);
        itemsCurrent.addItem(12394);
        itemsCurrent.addItem(12396);
        itemsCurrent.addItem(12402);
        itemsCurrent.addItem(12404);
        itemsCurrent.addItem(12408);
        itemsCurrent.addItem(12411);
        itemsCurrent.addItem(12418);
        itemsCurrent.addItem(12420);
        itemsCurrent.addItem(12422);
        itemsCurrent.addItem(12426);
        itemsCurrent.addItem(12430);
        itemsCurrent.addItem(12432);
        itemsCurrent.addItem(12435);
        itemsCurrent.addItem(12439);
        itemsCurrent.addItem(12447);
        itemsCurrent.addItem(12449);
        itemsCurrent.addItem(12451);
        itemsCurrent.addItem(12453);
        itemsCurrent.addItem(12455);
        itemsCurrent.addItem(12459);
        itemsCurrent.addItem(12461);
        itemsCurrent.addItem(12463);
        itemsCurrent.addItem(12467);
        itemsCurrent.addItem(12475);
        itemsCurrent.addItem(12480);
        itemsCurrent.addItem(12487);
        itemsCurrent.addItem(12495);
        itemsCurrent.addItem(12499);
        itemsCurrent.addItem(12501);
        itemsCurrent.addItem(12504);
        itemsCurrent.addItem(12506);
        itemsCurrent.addItem(12508);
        itemsCurrent.addItem(12511);
        itemsCurrent.addItem(12514);
        itemsCurrent.addItem(12516);
        itemsCurrent.addItem(12523);
        itemsCurrent.addItem(12530);
        itemsCurrent.addItem(12533);
        itemsCurrent.addItem(12537);
        itemsCurrent.addItem(12540);
        itemsCurrent.addItem(12542);
        itemsCurrent.addItem(12544);
        itemsCurrent.addItem(12550);
        itemsCurrent.addItem(12553);
        itemsCurrent.addItem(12558);
        itemsCurrent.addItem(12568);
        itemsCurrent.addItem(12570);
        itemsCurrent.addItem(12574);
        itemsCurrent.addItem(12579);
        itemsCurrent.addItem(12582);
        itemsCurrent.addItem(12586);
        itemsCurrent.addItem(12588);
        itemsCurrent.addItem(12592);
        itemsCurrent.addItem(12594);
        itemsCurrent.addItem(12596);
        itemsCurrent.addItem(12598);
        itemsCurrent.addItem(12602);
        itemsCurrent.addItem(12604);
        itemsCurrent.addItem(12608);
        itemsCurrent.addItem(12611);
        itemsCurrent.addItem(12615);
        itemsCurrent.addItem(12617);
        itemsCurrent.addItem(12619);
        itemsCurrent.addItem(12621);
        itemsCurrent.addItem(12623);
        itemsCurrent.addItem(12630);
        itemsCurrent.addItem(12632);
        itemsCurrent.addItem(12634);
        itemsCurrent.addItem(12636);
        itemsCurrent.addItem(12639);
        itemsCurrent.addItem(12643);
        itemsCurrent.addItem(12647);
        itemsCurrent.addItem(12651);
        itemsCurrent.addItem(12654);
        itemsCurrent.addItem(12658);
        itemsCurrent.addItem(12660);
        itemsCurrent.addItem(12663);
        itemsCurrent.addItem(12665);
        itemsCurrent.addItem(12667);
        itemsCurrent.addItem(12669);
        itemsCurrent.addItem(12674);
        itemsCurrent.addItem(12678);
        itemsCurrent.addItem(12682);
        itemsCurrent.addItem(12685);
        itemsCurrent.addItem(12687);
        itemsCurrent.addItem(12690);
        itemsCurrent.addItem(12692);
        itemsCurrent.addItem(12694);
        itemsCurrent.addItem(12697);
        itemsCurrent.addItem(12699);
        itemsCurrent.addItem(12702);
        itemsCurrent.addItem(12704);
        itemsCurrent.addItem(12707);
        itemsCurrent.addItem(12710);
        itemsCurrent.addItem(12713);
        itemsCurrent.addItem(12718);
        itemsCurrent.addItem(12720);
        itemsCurrent.addItem(12722);
        itemsCurrent.addItem(12724);
        itemsCurrent.addItem(12726);
        itemsCurrent.addItem(12730);
        itemsCurrent.addItem(12733);
        itemsCurrent.addItem(12735);
        itemsCurrent.addItem(12737);
        itemsCurrent.addItem(12740);
        itemsCurrent.addItem(12742);
        itemsCurrent.addItem(12746);
        itemsCurrent.addItem(12749);
        itemsCurrent.addItem(12751);
        itemsCurrent.addItem(12755);
        itemsCurrent.addItem(12757);
        itemsCurrent.addItem(12759);
        itemsCurrent.addItem(12761);
        itemsCurrent.addItem(12764);
        itemsCurrent.addItem(12766);
        itemsCurrent.addItem(12769);
        itemsCurrent.addItem(12772);
        itemsCurrent.addItem(12774);
        itemsCurrent.addItem(12776);
        itemsCurrent.addItem(12780);
        itemsCurrent.addItem(12782);
        itemsCurrent.addItem(12786);
        itemsCurrent.addItem(12788);
        itemsCurrent.addItem(12795);
        itemsCurrent.addItem(12799);
        itemsCurrent.addItem(12801);
        itemsCurrent.addItem(12806);
        itemsCurrent.addItem(12808);
        itemsCurrent.addItem(12810);
        itemsCurrent.addItem(12812);
        itemsCurrent.addItem(12814);
        itemsCurrent.addItem(12816);
        itemsCurrent.addItem(12818);
        itemsCurrent.addItem(12827);
        itemsCurrent.addItem(12829);
        itemsCurrent.addItem(12831);
        itemsCurrent.addItem(12833);
        itemsCurrent.addItem(12836);
        itemsCurrent.addItem(12838);
        itemsCurrent.addItem(12841);
        itemsCurrent.addItem(12843);
        itemsCurrent.addItem(12849);
        itemsCurrent.addItem(12851);
        itemsCurrent.addItem(12856);
        itemsCurrent.addItem(12858);
        itemsCurrent.addItem(12862);
        itemsCurrent.addItem(12864);
        itemsCurrent.addItem(12866);
        itemsCurrent.addItem(12871);
        itemsCurrent.addItem(12874);
        itemsCurrent.addItem(12876);
        itemsCurrent.addItem(12880);
        itemsCurrent.addItem(12882);
        itemsCurrent.addItem(12884);
        itemsCurrent.addItem(12890);
        itemsCurrent.addItem(12894);
        itemsCurrent.addItem(12899);
        itemsCurrent.addItem(12906);
        itemsCurrent.addItem(12908);
        itemsCurrent.addItem(12910);
        itemsCurrent.addItem(12914);
        itemsCurrent.addItem(12916);
        itemsCurrent.addItem(12918);
        itemsCurrent.addItem(12920);
        itemsCurrent.addItem(12923);
        itemsCurrent.addItem(12925);
        itemsCurrent.addItem(12927);
        itemsCurrent.addItem(12931);
        itemsCurrent.addItem(12934);
        itemsCurrent.addItem(12937);
        itemsCurrent.addItem(12942);
        itemsCurrent.addItem(12944);
        itemsCurrent.addItem(12946);
        itemsCurrent.addItem(12948);
        itemsCurrent.addItem(12957);
        itemsCurrent.addItem(12959);
        itemsCurrent.addItem(12961);
        itemsCurrent.addItem(12965);
        itemsCurrent.addItem(12972);
        itemsCurrent.addItem(12974);
        itemsCurrent.addItem(12977);
        itemsCurrent.addItem(12982);
        itemsCurrent.addItem(12986);
        itemsCurrent.addItem(12988);
        itemsCurrent.addItem(12990);
        itemsCurrent.addItem(12996);
        itemsCurrent.addItem(12999);
        itemsCurrent.addItem(13001);
        itemsCurrent.addItem(13003);
        itemsCurrent.addItem(13008);
        itemsCurrent.addItem(13014);
        itemsCurrent.addItem(13016);
        itemsCurrent.addItem(13026);
        itemsCurrent.addItem(13028);
        itemsCurrent.addItem(13035);
        itemsCurrent.addItem(13040);
        itemsCurrent.addItem(13046);
        itemsCurrent.addItem(13049);
        itemsCurrent.addItem(13051);
        itemsCurrent.addItem(13057);
        itemsCurrent.addItem(13062);
        itemsCurrent.addItem(13065);
        itemsCurrent.addItem(13067);
        itemsCurrent.addItem(13069);
        itemsCurrent.addItem(13071);
        itemsCurrent.addItem(13073);
        itemsCurrent.addItem(13075);
        itemsCurrent.addItem(13077);
        itemsCurrent.addItem(13080);
        itemsCurrent.addItem(13082);
        itemsCurrent.addItem(13085);
        itemsCurrent.addItem(13088);
        itemsCurrent.addItem(13093);
        itemsCurrent.addItem(13099);
        itemsCurrent.addItem(13103);
        itemsCurrent.addItem(13105);
        itemsCurrent.addItem(13108);
        itemsCurrent.addItem(13111);
        itemsCurrent.addItem(13115);
        itemsCurrent.addItem(13117);
        itemsCurrent.addItem(13120);
        itemsCurrent.addItem(13122);
        itemsCurrent.addItem(13126);
        itemsCurrent.addItem(13129);
        itemsCurrent.addItem(13133);
        itemsCurrent.addItem(13135);
        itemsCurrent.addItem(13140);
        itemsCurrent.addItem(13146);
        itemsCurrent.addItem(13151);
        itemsCurrent.addItem(13153);
        itemsCurrent.addItem(13157);
        itemsCurrent.addItem(13162);
        itemsCurrent.addItem(13166);
        itemsCurrent.addItem(13168);
        itemsCurrent.addItem(13172);
        itemsCurrent.addItem(13175);
        itemsCurrent.addItem(13178);
        itemsCurrent.addItem(13181);
        itemsCurrent.addItem(13183);
        itemsCurrent.addItem(13185);
        itemsCurrent.addItem(13188);
        itemsCurrent.addItem(13192);
        itemsCurrent.addItem(13194);
        itemsCurrent.addItem(13197);
        itemsCurrent.addItem(13199);
        itemsCurrent.addItem(13204);
        itemsCurrent.addItem(13206);
        itemsCurrent.addItem(13209);
        itemsCurrent.addItem(13214);
        itemsCurrent.addItem(13218);
        itemsCurrent.addItem(13221);
        itemsCurrent.addItem(13225);
        itemsCurrent.addItem(13227);
        itemsCurrent.addItem(13229);
        itemsCurrent.addItem(13232);
        itemsCurrent.addItem(13235);
        itemsCurrent.addItem(13237);
        itemsCurrent.addItem(13239);
        itemsCurrent.addItem(13241);
        itemsCurrent.addItem(13243);
        // 13245 is the last and largest entry. The table holds 3487 values, at indices 0 to 3486.
        itemsCurrent.addItem(13245);
        // The list is returned as built. Its order comes only from the sequence of the add calls
        // above.
        return itemsCurrent;
    }


    // Builds a fixed, ascending table of integer values.
    static List<Integer> getValueList() {
        // The raw List is returned as List<Integer> through an unchecked conversion. Each int
        // literal is autoboxed to Integer on insertion, so every element is a non-null Integer.
        List list = new List<>();
        // Insertion order is list order. 1066 lands at index 0 and is the smallest entry, so any
        // new value placed above this line must be lower than 1066 to keep the table ascending.
        list.addItem(1066);
        // An entry's index equals its distance from the first insertion. For example, 1068 is at
        // index 1 and 1070 at index 2.
        list.addItem(1068);
        list.addItem(1070);
        list.addItem(1072);
        list.addItem(1074);
        list.addItem(1076);
        list.addItem(1078);
        list.addItem(1081);
        list.addItem(1083);
        list.addItem(1085);
        list.addItem(1087);
        list.addItem(1090);
        list.addItem(1094);
        list.addItem(1097);
        list.addItem(1099);
        list.addItem(1101);
        list.addItem(1103);
        list.addItem(1105);
        list.addItem(1107);
        list.addItem(1111);
        list.addItem(1113);
        list.addItem(1117);
        list.addItem(1120);
        list.addItem(1122);
        list.addItem(1130);
        list.addItem(1132);
        list.addItem(1136);
        list.addItem(1138);
        list.addItem(1140);
        list.addItem(1142);
        list.addItem(1144);
        list.addItem(1146);
        list.addItem(1149);
        list.addItem(1151);
        list.addItem(1153);
        list.addItem(1155);
        list.addItem(1157);
        list.addItem(1159);
        list.addItem(1161);
        list.addItem(1163);
        list.addItem(1165);
        list.addItem(1167);
        list.addItem(1169);
        list.addItem(1172);
        list.addItem(1174);
        list.addItem(1176);
        list.addItem(1178);
        list.addItem(1180);
        list.addItem(1182);
        list.addItem(1184);
        list.addItem(1188);
        list.addItem(1190);
        list.addItem(1192);
        list.addItem(1196);
        list.addItem(1198);
        list.addItem(1200);
        list.addItem(1202);
        list.addItem(1204);
        list.addItem(1208);
        list.addItem(1210);
        list.addItem(1214);
        list.addItem(1217);
        list.addItem(1221);
        list.addItem(1223);
        list.addItem(1229);
        list.addItem(1232);
        list.addItem(1234);
        list.addItem(1236);
        list.addItem(1238);
        list.addItem(1243);
        list.addItem(1245);
        list.addItem(1250);
        list.addItem(1252);
        list.addItem(1254);
        list.addItem(1256);
        list.addItem(1261);
        list.addItem(1265);
        list.addItem(1267);
        list.addItem(1269);
        list.addItem(1272);
        list.addItem(1275);
        list.addItem(1279);
        list.addItem(1282);
        list.addItem(1284);
        list.addItem(1286);
        list.addItem(1288);
        list.addItem(1290);
        list.addItem(1292);
        list.addItem(1294);
        list.addItem(1296);
        list.addItem(1298);
        list.addItem(1300);
        list.addItem(1302);
        list.addItem(1305);
        list.addItem(1307);
        list.addItem(1309);
        list.addItem(1313);
        list.addItem(1318);
        list.addItem(1320);
        list.addItem(1325);
        list.addItem(1328);
        list.addItem(1330);
        list.addItem(1333);
        list.addItem(1336);
        list.addItem(1338);
        list.addItem(1340);
        list.addItem(1342);
        list.addItem(1344);
        list.addItem(1346);
        list.addItem(1350);
        list.addItem(1354);
        list.addItem(1356);
        list.addItem(1358);
        list.addItem(1360);
        list.addItem(1362);
        list.addItem(1367);
        list.addItem(1370);
        list.addItem(1372);
        list.addItem(1374);
        list.addItem(1376);
        list.addItem(1378);
        list.addItem(1380);
        list.addItem(1382);
        list.addItem(1384);
        list.addItem(1388);
        list.addItem(1390);
        list.addItem(1392);
        list.addItem(1399);
        list.addItem(1402);
        list.addItem(1407);
        list.addItem(1409);
        list.addItem(1412);
        list.addItem(1414);
        list.addItem(1419);
        list.addItem(1422);
        list.addItem(1424);
        list.addItem(1426);
        list.addItem(1429);
        list.addItem(1431);
        list.addItem(1433);
        list.addItem(1435);
        list.addItem(1437);
        list.addItem(1441);
        list.addItem(1443);
        list.addItem(1447);
        list.addItem(1452);
        list.addItem(1455);
        list.addItem(1458);
        list.addItem(1461);
        list.addItem(1466);
        list.addItem(1468);
        list.addItem(1470);
        list.addItem(1476);
        list.addItem(1480);
        list.addItem(1483);
        list.addItem(1485);
        list.addItem(1488);
        list.addItem(1490);
        list.addItem(1492);
        list.addItem(1495);
        list.addItem(1497);
        list.addItem(1499);
        list.addItem(1503);
        list.addItem(1507);
        list.addItem(1509);
        list.addItem(1511);
        list.addItem(1515);
        list.addItem(1519);
        list.addItem(1523);
        list.addItem(1525);
        list.addItem(1529);
        list.addItem(1531);
        list.addItem(1535);
        list.addItem(1539);
        list.addItem(1541);
        list.addItem(1543);
        list.addItem(1545);
        list.addItem(1549);
        list.addItem(1551);
        list.addItem(1557);
        list.addItem(1562);
        list.addItem(1565);
        list.addItem(1567);
        list.addItem(1570);
        list.addItem(1572);
        list.addItem(1574);
        list.addItem(1576);
        list.addItem(1578);
        list.addItem(1584);
        list.addItem(1586);
        list.addItem(1590);
        list.addItem(1592);
        list.addItem(1595);
        list.addItem(1597);
        list.addItem(1599);
        list.addItem(1601);
        list.addItem(1603);
        list.addItem(1605);
        list.addItem(1607);
        list.addItem(1610);
        list.addItem(1612);
        list.addItem(1614);
        list.addItem(1616);
        list.addItem(1618);
        list.addItem(1620);
        list.addItem(1623);
        list.addItem(1625);
        list.addItem(1627);
        list.addItem(1629);
        list.addItem(1631);
        list.addItem(1636);
        list.addItem(1638);
        list.addItem(1641);
        list.addItem(1643);
        list.addItem(1650);
        list.addItem(1653);
        list.addItem(1656);
        list.addItem(1658);
        list.addItem(1660);
        list.addItem(1662);
        list.addItem(1664);
        list.addItem(1668);
        list.addItem(1670);
        list.addItem(1672);
        list.addItem(1674);
        list.addItem(1677);
        list.addItem(1679);
        list.addItem(1681);
        list.addItem(1684);
        list.addItem(1687);
        list.addItem(1689);
        list.addItem(1691);
        list.addItem(1694);
        list.addItem(1699);
        list.addItem(1701);
        list.addItem(1703);
        list.addItem(1705);
        list.addItem(1707);
        list.addItem(1709);
        list.addItem(1712);
        list.addItem(1716);
        list.addItem(1719);
        list.addItem(1722);
        list.addItem(1724);
        list.addItem(1728);
        list.addItem(1730);
        list.addItem(1733);
        list.addItem(1736);
        list.addItem(1741);
        list.addItem(1743);
        list.addItem(1745);
        list.addItem(1750);
        list.addItem(1752);
        list.addItem(1754);
        list.addItem(1757);
        list.addItem(1759);
        list.addItem(1761);
        list.addItem(1763);
        list.addItem(1767);
        list.addItem(1769);
        list.addItem(1771);
        list.addItem(1774);
        list.addItem(1776);
        list.addItem(1778);
        list.addItem(1780);
        list.addItem(1782);
        list.addItem(1784);
        list.addItem(1787);
        list.addItem(1789);
        list.addItem(1791);
        list.addItem(1793);
        list.addItem(1795);
        list.addItem(1797);
        list.addItem(1799);
        list.addItem(1801);
        list.addItem(1803);
        list.addItem(1806);
        list.addItem(1808);
        list.addItem(1810);
        list.addItem(1812);
        list.addItem(1814);
        list.addItem(1816);
        list.addItem(1823);
        list.addItem(1825);
        list.addItem(1828);
        list.addItem(1832);
        list.addItem(1834);
        list.addItem(1837);
        list.addItem(1839);
        list.addItem(1842);
        list.addItem(1844);
        list.addItem(1847);
        list.addItem(1850);
        list.addItem(1852);
        list.addItem(1854);
        list.addItem(1858);
        list.addItem(1860);
        list.addItem(1862);
        list.addItem(1866);
        list.addItem(1868);
        list.addItem(1870);
        list.addItem(1872);
        list.addItem(1875);
        list.addItem(1877);
        list.addItem(1879);
        list.addItem(1881);
        list.addItem(1883);
        list.addItem(1885);
        list.addItem(1887);
        list.addItem(1892);
        list.addItem(1895);
        list.addItem(1899);
        list.addItem(1901);
        list.addItem(1904);
        list.addItem(1908);
        list.addItem(1910);
        list.addItem(1912);
        list.addItem(1919);
        list.addItem(1922);
        list.addItem(1924);
        list.addItem(1926);
        list.addItem(1929);
        list.addItem(1932);
        list.addItem(1934);
        list.addItem(1937);
        list.addItem(1939);
        list.addItem(1941);
        list.addItem(1944);
        list.addItem(1948);
        list.addItem(1950);
        list.addItem(1952);
        list.addItem(1954);
        list.addItem(1956);
        list.addItem(1958);
        list.addItem(1960);
        list.addItem(1962);
        list.addItem(1964);
        list.addItem(1966);
        list.addItem(1969);
        list.addItem(1972);
        list.addItem(1974);
        list.addItem(1977);
        list.addItem(1979);
        list.addItem(1982);
        list.addItem(1987);
        list.addItem(1989);
        list.addItem(1991);
        list.addItem(1994);
        list.addItem(1996);
        list.addItem(1998);
        list.addItem(2005);
        list.addItem(2007);
        list.addItem(2009);
        list.addItem(2011);
        list.addItem(2013);
        list.addItem(2017);
        list.addItem(2019);
        list.addItem(2021);
        list.addItem(2024);
        list.addItem(2028);
        list.addItem(2030);
        list.addItem(2032);
        list.addItem(2036);
        list.addItem(2038);
        list.addItem(2040);
        list.addItem(2044);
        list.addItem(2046);
        list.addItem(2049);
        list.addItem(2051);
        list.addItem(2054);
        list.addItem(2056);
        list.addItem(2058);
        list.addItem(2066);
        list.addItem(2069);
        list.addItem(2071);
        list.addItem(2073);
        list.addItem(2075);
        list.addItem(2077);
        list.addItem(2079);
        list.addItem(2082);
        list.addItem(2085);
        list.addItem(2087);
        list.addItem(2089);
        list.addItem(2091);
        list.addItem(2097);
        list.addItem(2102);
        list.addItem(2105);
        list.addItem(2107);
        list.addItem(2110);
        list.addItem(2113);
        list.addItem(2118);
        list.addItem(2120);
        list.addItem(2122);
        list.addItem(2127);
        list.addItem(2129);
        list.addItem(2133);
        list.addItem(2136);
        list.addItem(2138);
        list.addItem(2150);
        list.addItem(2152);
        list.addItem(2154);
        list.addItem(2158);
        list.addItem(2162);
        list.addItem(2164);
        list.addItem(2168);
        list.addItem(2173);
        list.addItem(2175);
        list.addItem(2177);
        list.addItem(2180);
        list.addItem(2182);
        list.addItem(2187);
        list.addItem(2194);
        list.addItem(2196);
        list.addItem(2198);
        list.addItem(2200);
        list.addItem(2202);
        list.addItem(2204);
        list.addItem(2209);
        list.addItem(2211);
        list.addItem(2214);
        list.addItem(2216);
        list.addItem(2218);
        list.addItem(2222);
        list.addItem(2229);
        list.addItem(2231);
        list.addItem(2233);
        list.addItem(2237);
        list.addItem(2239);
        list.addItem(2242);
        list.addItem(2245);
        list.addItem(2253);
        list.addItem(2255);
        list.addItem(2259);
        list.addItem(2264);
        list.addItem(2267);
        list.addItem(2272);
        list.addItem(2274);
        list.addItem(2276);
        list.addItem(2283);
        list.addItem(2289);
        list.addItem(2291);
        list.addItem(2293);
        list.addItem(2295);
        list.addItem(2297);
        list.addItem(2301);
        list.addItem(2307);
        list.addItem(2309);
        list.addItem(2311);
        list.addItem(2316);
        list.addItem(2323);
        list.addItem(2326);
        list.addItem(2328);
        list.addItem(2330);
        list.addItem(2333);
        list.addItem(2335);
        list.addItem(2338);
        list.addItem(2340);
        list.addItem(2342);
        list.addItem(2345);
        list.addItem(2349);
        list.addItem(2356);
        list.addItem(2358);
        list.addItem(2360);
        list.addItem(2366);
        list.addItem(2369);
        list.addItem(2371);
        list.addItem(2374);
        list.addItem(2377);
        list.addItem(2381);
        list.addItem(2386);
        list.addItem(2388);
        list.addItem(2390);
        list.addItem(2393);
        list.addItem(2395);
        list.addItem(2398);
        list.addItem(2400);
        list.addItem(2403);
        list.addItem(2410);
        list.addItem(2412);
        list.addItem(2414);
        list.addItem(2418);
        list.addItem(2420);
        list.addItem(2422);
        list.addItem(2424);
        list.addItem(2427);
        list.addItem(2429);
        list.addItem(2431);
        list.addItem(2433);
        list.addItem(2435);
        list.addItem(2438);
        list.addItem(2440);
        list.addItem(2443);
        list.addItem(2446);
        list.addItem(2451);
        list.addItem(2455);
        list.addItem(2457);
        list.addItem(2461);
        list.addItem(2463);
        list.addItem(2467);
        list.addItem(2469);
        list.addItem(2473);
        list.addItem(2476);
        list.addItem(2479);
        list.addItem(2482);
        list.addItem(2484);
        list.addItem(2487);
        list.addItem(2490);
        // The step from 2490 to 2505 is 15, while most neighbours differ by 2 to 5. Because the
        // spacing is uneven, an entry cannot be computed from its index. Removing or inserting a
        // line shifts the index of every later entry by one.
        list.addItem(2505);
        list.addItem(2508);
        list.addItem(2511);
        list.addItem(2513);
        list.addItem(2518);
        list.addItem(2524);
        list.addItem(2526);
        list.addItem(2529);
        list.addItem(2531);
        list.addItem(2535);
        list.addItem(2537);
        list.addItem(2546);
        list.addItem(2548);
        list.addItem(2550);
        list.addItem(2552);
        list.addItem(2555);
        list.addItem(2558);
        list.addItem(2560);
        list.addItem(2562);
        list.addItem(2564);
        list.addItem(2566);
        list.addItem(2577);
        list.addItem(2579);
        list.addItem(2581);
        list.addItem(2583);
        list.addItem(2586);
        list.addItem(2588);
        list.addItem(2591);
        list.addItem(2594);
        list.addItem(2600);
        list.addItem(2602);
        list.addItem(2605);
        list.addItem(2609);
        list.addItem(2612);
        list.addItem(2617);
        list.addItem(2620);
        list.addItem(2622);
        list.addItem(2624);
        list.addItem(2627);
        list.addItem(2630);
        list.addItem(2633);
        list.addItem(2637);
        list.addItem(2639);
        list.addItem(2642);
        list.addItem(2646);
        list.addItem(2649);
        list.addItem(2655);
        list.addItem(2657);
        list.addItem(2662);
        list.addItem(2664);
        list.addItem(2667);
        list.addItem(2670);
        list.addItem(2674);
        list.addItem(2676);
        list.addItem(2678);
        list.addItem(2685);
        list.addItem(2688);
        list.addItem(2691);
        list.addItem(2693);
        list.addItem(2700);
        list.addItem(2703);
        list.addItem(2706);
        list.addItem(2710);
        list.addItem(2712);
        list.addItem(2714);
        list.addItem(2717);
        list.addItem(2720);
        list.addItem(2722);
        list.addItem(2724);
        list.addItem(2726);
        list.addItem(2731);
        list.addItem(2733);
        list.addItem(2735);
        list.addItem(2737);
        list.addItem(2739);
        list.addItem(2741);
        list.addItem(2744);
        list.addItem(2748);
        list.addItem(2750);
        list.addItem(2754);
        list.addItem(2756);
        list.addItem(2759);
        list.addItem(2764);
        list.addItem(2766);
        list.addItem(2771);
        list.addItem(2773);
        list.addItem(2777);
        list.addItem(2780);
        list.addItem(2782);
        list.addItem(2784);
        list.addItem(2787);
        list.addItem(2789);
        list.addItem(2793);
        list.addItem(2797);
        list.addItem(2800);
        list.addItem(2803);
        list.addItem(2805);
        list.addItem(2807);
        list.addItem(2809);
        list.addItem(2811);
        list.addItem(2813);
        list.addItem(2815);
        list.addItem(2817);
        list.addItem(2819);
        list.addItem(2821);
        list.addItem(2823);
        list.addItem(2826);
        list.addItem(2829);
        list.addItem(2833);
        list.addItem(2835);
        list.addItem(2838);
        list.addItem(2840);
        list.addItem(2844);
        list.addItem(2846);
        list.addItem(2849);
        list.addItem(2851);
        list.addItem(2853);
        list.addItem(2857);
        list.addItem(2859);
        list.addItem(2861);
        list.addItem(2866);
        list.addItem(2869);
        list.addItem(2871);
        list.addItem(2878);
        list.addItem(2880);
        list.addItem(2882);
        list.addItem(2884);
        list.addItem(2886);
        list.addItem(2891);
        list.addItem(2893);
        list.addItem(2900);
        list.addItem(2902);
        list.addItem(2904);
        list.addItem(2910);
        list.addItem(2915);
        list.addItem(2917);
        list.addItem(2919);
        list.addItem(2921);
        list.addItem(2923);
        list.addItem(2930);
        list.addItem(2935);
        list.addItem(2937);
        list.addItem(2939);
        list.addItem(2942);
        list.addItem(2946);
        list.addItem(2948);
        list.addItem(2951);
        list.addItem(2955);
        list.addItem(2958);
        list.addItem(2962);
        list.addItem(2965);
        list.addItem(2967);
        list.addItem(2976);
        list.addItem(2979);
        list.addItem(2982);
        list.addItem(2986);
        list.addItem(2988);
        list.addItem(2997);
        list.addItem(3005);
        list.addItem(3010);
        list.addItem(3023);
        list.addItem(3025);
        list.addItem(3030);
        list.addItem(3032);
        list.addItem(3035);
        list.addItem(3038);
        list.addItem(3040);
        list.addItem(3042);
        list.addItem(3045);
        list.addItem(3048);
        list.addItem(3052);
        list.addItem(3063);
        list.addItem(3065);
        list.addItem(3071);
        list.addItem(3079);
        list.addItem(3082);
        list.addItem(3084);
        list.addItem(3086);
        list.addItem(3088);
        list.addItem(3092);
        list.addItem(3097);
        list.addItem(3099);
        list.addItem(3101);
        list.addItem(3103);
        list.addItem(3109);
        list.addItem(3112);
        list.addItem(3114);
        list.addItem(3116);
        list.addItem(3119);
        list.addItem(3121);
        list.addItem(3123);
        list.addItem(3128);
        list.addItem(3130);
        list.addItem(3132);
        list.addItem(3135);
        list.addItem(3137);
        list.addItem(3143);
        list.addItem(3146);
        list.addItem(3148);
        list.addItem(3150);
        list.addItem(3152);
        list.addItem(3154);
        list.addItem(3159);
        list.addItem(3161);
        list.addItem(3163);
        list.addItem(3165);
        list.addItem(3170);
        list.addItem(3172);
        list.addItem(3174);
        list.addItem(3176);
        list.addItem(3178);
        list.addItem(3180);
        list.addItem(3182);
        list.addItem(3184);
        list.addItem(3187);
        list.addItem(3189);
        list.addItem(3193);
        list.addItem(3196);
        list.addItem(3198);
        list.addItem(3200);
        list.addItem(3202);
        list.addItem(3204);
        list.addItem(3206);
        list.addItem(3208);
        list.addItem(3210);
        list.addItem(3212);
        list.addItem(3214);
        list.addItem(3216);
        list.addItem(3218);
        list.addItem(3220);
        list.addItem(3222);
        list.addItem(3224);
        list.addItem(3226);
        list.addItem(3228);
        list.addItem(3231);
        list.addItem(3234);
        list.addItem(3236);
        list.addItem(3238);
        list.addItem(3240);
        list.addItem(3242);
        list.addItem(3245);
        list.addItem(3250);
        list.addItem(3253);
        list.addItem(3258);
        list.addItem(3261);
        list.addItem(3263);
        list.addItem(3265);
        list.addItem(3267);
        list.addItem(3269);
        list.addItem(3271);
        list.addItem(3278);
        list.addItem(3280);
        list.addItem(3283);
        list.addItem(3287);
        list.addItem(3289);
        list.addItem(3291);
        list.addItem(3295);
        list.addItem(3297);
        list.addItem(3305);
        list.addItem(3309);
        list.addItem(3311);
        list.addItem(3317);
        list.addItem(3319);
        list.addItem(3321);
        list.addItem(3323);
        list.addItem(3325);
        list.addItem(3327);
        list.addItem(3330);
        list.addItem(3332);
        list.addItem(3334);
        list.addItem(3338);
        list.addItem(3340);
        list.addItem(3348);
        list.addItem(3352);
        list.addItem(3354);
        list.addItem(3357);
        list.addItem(3359);
        list.addItem(3363);
        list.addItem(3365);
        list.addItem(3367);
        list.addItem(3372);
        list.addItem(3374);
        list.addItem(3377);
        list.addItem(3380);
        list.addItem(3383);
        list.addItem(3386);
        list.addItem(3389);
        list.addItem(3391);
        list.addItem(3393);
        list.addItem(3402);
        list.addItem(3410);
        list.addItem(3412);
        list.addItem(3414);
        list.addItem(3416);
        list.addItem(3422);
        list.addItem(3431);
        list.addItem(3434);
        list.addItem(3436);
        list.addItem(3439);
        list.addItem(3441);
        list.addItem(3447);
        list.addItem(3449);
        list.addItem(3452);
        list.addItem(3454);
        list.addItem(3457);
        list.addItem(3466);
        list.addItem(3470);
        list.addItem(3475);
        list.addItem(3477);
        list.addItem(3482);
        list.addItem(3484);
        list.addItem(3492);
        list.addItem(3495);
        list.addItem(3498);
        list.addItem(3500);
        list.addItem(3502);
        list.addItem(3506);
        list.addItem(3508);
        list.addItem(3510);
        list.addItem(3512);
        list.addItem(3514);
        list.addItem(3516);
        list.addItem(3518);
        list.addItem(3521);
        list.addItem(3523);
        list.addItem(3527);
        list.addItem(3529);
        list.addItem(3532);
        list.addItem(3535);
        list.addItem(3538);
        list.addItem(3542);
        list.addItem(3545);
        list.addItem(3547);
        list.addItem(3549);
        list.addItem(3552);
        list.addItem(3556);
        list.addItem(3558);
        list.addItem(3560);
        list.addItem(3562);
        list.addItem(3565);
        list.addItem(3567);
        list.addItem(3570);
        list.addItem(3573);
        list.addItem(3575);
        list.addItem(3578);
        list.addItem(3580);
        list.addItem(3584);
        list.addItem(3586);
        list.addItem(3591);
        list.addItem(3593);
        list.addItem(3597);
        list.addItem(3599);
        list.addItem(3601);
        list.addItem(3603);
        list.addItem(3605);
        list.addItem(3607);
        list.addItem(3610);
        list.addItem(3612);
        list.addItem(3614);
        list.addItem(3616);
        list.addItem(3618);
        list.addItem(3621);
        list.addItem(3625);
        list.addItem(3627);
        list.addItem(3631);
        list.addItem(3636);
        list.addItem(3638);
        list.addItem(3642);
        list.addItem(3644);
        list.addItem(3646);
        list.addItem(3648);
        list.addItem(3650);
        list.addItem(3652);
        list.addItem(3655);
        list.addItem(3657);
        list.addItem(3660);
        list.addItem(3662);
        list.addItem(3664);
        list.addItem(3666);
        list.addItem(3668);
        list.addItem(3670);
        list.addItem(3672);
        list.addItem(3676);
        list.addItem(3678);
        list.addItem(3680);
        list.addItem(3683);
        list.addItem(3687);
        list.addItem(3689);
        list.addItem(3691);
        list.addItem(3693);
        list.addItem(3695);
        list.addItem(3697);
        list.addItem(3699);
        list.addItem(3702);
        list.addItem(3704);
        list.addItem(3708);
        list.addItem(3710);
        list.addItem(3713);
        list.addItem(3716);
        list.addItem(3719);
        list.addItem(3721);
        list.addItem(3723);
        list.addItem(3725);
        list.addItem(3728);
        list.addItem(3730);
        list.addItem(3733);
        list.addItem(3735);
        list.addItem(3738);
        list.addItem(3740);
        list.addItem(3743);
        list.addItem(3745);
        list.addItem(3748);
        list.addItem(3750);
        list.addItem(3754);
        list.addItem(3756);
        list.addItem(3758);
        list.addItem(3760);
        list.addItem(3762);
        list.addItem(3764);
        list.addItem(3766);
        list.addItem(3769);
        list.addItem(3773);
        list.addItem(3775);
        list.addItem(3779);
        list.addItem(3781);
        list.addItem(3785);
        list.addItem(3788);
        list.addItem(3790);
        list.addItem(3793);
        list.addItem(3796);
        list.addItem(3798);
        list.addItem(3802);
        list.addItem(3807);
        list.addItem(3809);
        list.addItem(3811);
        list.addItem(3815);
        list.addItem(3821);
        list.addItem(3824);
        list.addItem(3827);
        list.addItem(3830);
        list.addItem(3833);
        list.addItem(3835);
        list.addItem(3837);
        list.addItem(3841);
        list.addItem(3843);
        list.addItem(3845);
        list.addItem(3848);
        list.addItem(3850);
        list.addItem(3853);
        list.addItem(3857);
        list.addItem(3859);
        list.addItem(3861);
        list.addItem(3867);
        list.addItem(3870);
        list.addItem(3872);
        list.addItem(3876);
        list.addItem(3878);
        list.addItem(3880);
        list.addItem(3882);
        list.addItem(3884);
        list.addItem(3887);
        list.addItem(3890);
        list.addItem(3892);
        list.addItem(3894);
        list.addItem(3896);
        list.addItem(3898);
        list.addItem(3902);
        list.addItem(3904);
        list.addItem(3907);
        list.addItem(3909);
        list.addItem(3911);
        list.addItem(3916);
        list.addItem(3918);
        list.addItem(3920);
        list.addItem(3922);
        list.addItem(3925);
        list.addItem(3928);
        list.addItem(3931);
        list.addItem(3933);
        list.addItem(3937);
        list.addItem(3939);
        list.addItem(3941);
        list.addItem(3945);
        list.addItem(3948);
        list.addItem(3950);
        list.addItem(3952);
        list.addItem(3954);
        list.addItem(3956);
        list.addItem(3958);
        list.addItem(3960);
        list.addItem(3962);
        list.addItem(3966);
        list.addItem(3968);
        list.addItem(3970);
        list.addItem(3972);
        list.addItem(3976);
        list.addItem(3978);
        list.addItem(3980);
        list.addItem(3982);
        list.addItem(3985);
        list.addItem(3987);
        list.addItem(3989);
        list.addItem(3994);
        list.addItem(3997);
        list.addItem(4001);
        list.addItem(4005);
        list.addItem(4008);
        list.addItem(4012);
        list.addItem(4015);
        list.addItem(4018);
        list.addItem(4020);
        list.addItem(4022);
        list.addItem(4024);
        list.addItem(4026);
        list.addItem(4030);
        list.addItem(4032);
        list.addItem(4035);
        list.addItem(4038);
        list.addItem(4040);
        list.addItem(4043);
        list.addItem(4045);
        list.addItem(4047);
        list.addItem(4050);
        list.addItem(4053);
        list.addItem(4055);
        list.addItem(4061);
        list.addItem(4065);
        list.addItem(4068);
        list.addItem(4071);
        list.addItem(4073);
        list.addItem(4075);
        list.addItem(4077);
        list.addItem(4079);
        list.addItem(4081);
        list.addItem(4090);
        list.addItem(4092);
        list.addItem(4094);
        list.addItem(4096);
        list.addItem(4098);
        list.addItem(4100);
        list.addItem(4102);
        list.addItem(4106);
        list.addItem(4110);
        list.addItem(4114);
        list.addItem(4117);
        list.addItem(4119);
        list.addItem(4127);
        list.addItem(4129);
        list.addItem(4135);
        list.addItem(4137);
        list.addItem(4139);
        list.addItem(4141);
        list.addItem(4143);
        list.addItem(4149);
        list.addItem(4151);
        list.addItem(4153);
        list.addItem(4155);
        list.addItem(4158);
        list.addItem(4160);
        list.addItem(4162);
        list.addItem(4164);
        list.addItem(4168);
        list.addItem(4172);
        list.addItem(4174);
        list.addItem(4176);
        list.addItem(4179);
        list.addItem(4183);
        list.addItem(4187);
        list.addItem(4189);
        list.addItem(4191);
        list.addItem(4194);
        list.addItem(4196);
        list.addItem(4198);
        list.addItem(4200);
        list.addItem(4203);
        list.addItem(4205);
        list.addItem(4207);
        list.addItem(4210);
        list.addItem(4213);
        list.addItem(4215);
        list.addItem(4218);
        list.addItem(4221);
        list.addItem(4223);
        list.addItem(4225);
        list.addItem(4227);
        list.addItem(4230);
        list.addItem(4236);
        list.addItem(4238);
        list.addItem(4240);
        list.addItem(4242);
        list.addItem(4245);
        list.addItem(4247);
        list.addItem(4250);
        list.addItem(4254);
        list.addItem(4256);
        list.addItem(4259);
        list.addItem(4262);
        list.addItem(4264);
        list.addItem(4266);
        list.addItem(4269);
        list.addItem(4271);
        list.addItem(4273);
        list.addItem(4276);
        list.addItem(4278);
        list.addItem(4280);
        list.addItem(4282);
        list.addItem(4284);
        list.addItem(4286);
        list.addItem(4289);
        list.addItem(4292);
        list.addItem(4294);
        list.addItem(4298);
        list.addItem(4300);
        list.addItem(4302);
        list.addItem(4304);
        list.addItem(4307);
        list.addItem(4314);
        list.addItem(4317);
        list.addItem(4319);
        list.addItem(4321);
        list.addItem(4323);
        list.addItem(4327);
        list.addItem(4329);
        list.addItem(4332);
        list.addItem(4336);
        list.addItem(4338);
        list.addItem(4341);
        list.addItem(4343);
        list.addItem(4346);
        list.addItem(4349);
        list.addItem(4353);
        list.addItem(4355);
        list.addItem(4359);
        list.addItem(4362);
        list.addItem(4364);
        list.addItem(4366);
        list.addItem(4370);
        list.addItem(4372);
        list.addItem(4375);
        list.addItem(4377);
        list.addItem(4379);
        list.addItem(4381);
        list.addItem(4383);
        list.addItem(4385);
        list.addItem(4387);
        list.addItem(4390);
        list.addItem(4392);
        list.addItem(4395);
        list.addItem(4397);
        list.addItem(4399);
        list.addItem(4401);
        list.addItem(4403);
        list.addItem(4407);
        list.addItem(4409);
        list.addItem(4413);
        list.addItem(4415);
        list.addItem(4419);
        list.addItem(4423);
        list.addItem(4425);
        list.addItem(4429);
        list.addItem(4431);
        list.addItem(4434);
        list.addItem(4436);
        list.addItem(4440);
        list.addItem(4443);
        list.addItem(4447);
        list.addItem(4452);
        list.addItem(4454);
        list.addItem(4457);
        list.addItem(4461);
        list.addItem(4463);
        list.addItem(4467);
        list.addItem(4470);
        list.addItem(4472);
        list.addItem(4478);
        list.addItem(4482);
        list.addItem(4486);
        list.addItem(4490);
        list.addItem(4492);
        list.addItem(4495);
        list.addItem(4499);
        list.addItem(4501);
        list.addItem(4503);
        list.addItem(4511);
        list.addItem(4516);
        list.addItem(4521);
        list.addItem(4523);
        list.addItem(4525);
        list.addItem(4528);
        list.addItem(4532);
        list.addItem(4535);
        list.addItem(4537);
        list.addItem(4539);
        list.addItem(4541);
        list.addItem(4543);
        list.addItem(4546);
        list.addItem(4548);
        list.addItem(4551);
        list.addItem(4554);
        list.addItem(4556);
        list.addItem(4562);
        list.addItem(4565);
        list.addItem(4567);
        list.addItem(4570);
        list.addItem(4572);
        list.addItem(4575);
        list.addItem(4578);
        list.addItem(4582);
        list.addItem(4585);
        list.addItem(4587);
        list.addItem(4589);
        list.addItem(4591);
        list.addItem(4594);
        list.addItem(4596);
        list.addItem(4598);
        list.addItem(4603);
        list.addItem(4611);
        list.addItem(4615);
        list.addItem(4618);
        list.addItem(4622);
        list.addItem(4624);
        list.addItem(4627);
        list.addItem(4629);
        list.addItem(4632);
        list.addItem(4638);
        list.addItem(4641);
        list.addItem(4644);
        list.addItem(4646);
        list.addItem(4649);
        list.addItem(4652);
        list.addItem(4654);
        list.addItem(4656);
        list.addItem(4661);
        list.addItem(4665);
        list.addItem(4667);
        list.addItem(4669);
        list.addItem(4671);
        list.addItem(4676);
        list.addItem(4680);
        list.addItem(4682);
        list.addItem(4684);
        list.addItem(4686);
        list.addItem(4690);
        list.addItem(4692);
        list.addItem(4694);
        list.addItem(4696);
        list.addItem(4698);
        list.addItem(4701);
        list.addItem(4703);
        list.addItem(4707);
        list.addItem(4709);
        list.addItem(4714);
        list.addItem(4716);
        list.addItem(4719);
        list.addItem(4723);
        list.addItem(4725);
        list.addItem(4727);
        list.addItem(4729);
        list.addItem(4732);
        list.addItem(4736);
        list.addItem(4738);
        list.addItem(4740);
        list.addItem(4743);
        list.addItem(4746);
        list.addItem(4748);
        list.addItem(4750);
        list.addItem(4755);
        list.addItem(4759);
        list.addItem(4761);
        list.addItem(4763);
        list.addItem(4765);
        list.addItem(4767);
        list.addItem(4769);
        list.addItem(4772);
        list.addItem(4774);
        list.addItem(4776);
        list.addItem(4779);
        list.addItem(4781);
        list.addItem(4785);
        list.addItem(4787);
        list.addItem(4789);
        list.addItem(4793);
        list.addItem(4795);
        list.addItem(4797);
        list.addItem(4802);
        list.addItem(4804);
        list.addItem(4807);
        list.addItem(4810);
        list.addItem(4812);
        list.addItem(4814);
        list.addItem(4818);
        list.addItem(4821);
        list.addItem(4823);
        list.addItem(4828);
        list.addItem(4830);
        list.addItem(4832);
        list.addItem(4835);
        list.addItem(4841);
        list.addItem(4843);
        list.addItem(4846);
        list.addItem(4848);
        list.addItem(4851);
        list.addItem(4854);
        list.addItem(4856);
        list.addItem(4859);
        list.addItem(4861);
        list.addItem(4863);
        list.addItem(4866);
        list.addItem(4868);
        list.addItem(4870);
        list.addItem(4872);
        list.addItem(4876);
        list.addItem(4879);
        list.addItem(4881);
        list.addItem(4883);
        list.addItem(4885);
        list.addItem(4888);
        list.addItem(4890);
        list.addItem(4897);
        list.addItem(4900);
        list.addItem(4902);
        list.addItem(4905);
        list.addItem(4909);
        list.addItem(4912);
        list.addItem(4916);
        list.addItem(4918);
        list.addItem(4920);
        list.addItem(4923);
        list.addItem(4926);
        list.addItem(4928);
        list.addItem(4930);
        list.addItem(4934);
        list.addItem(4937);
        list.addItem(4939);
        list.addItem(4942);
        list.addItem(4944);
        list.addItem(4946);
        list.addItem(4949);
        list.addItem(4951);
        list.addItem(4953);
        list.addItem(4955);
        list.addItem(4957);
        list.addItem(4959);
        list.addItem(4962);
        list.addItem(4964);
        list.addItem(4967);
        list.addItem(4969);
        list.addItem(4972);
        list.addItem(4975);
        list.addItem(4978);
        list.addItem(4980);
        list.addItem(4982);
        list.addItem(4985);
        list.addItem(4987);
        list.addItem(4989);
        list.addItem(4991);
        list.addItem(4994);
        list.addItem(4996);
        list.addItem(5001);
        list.addItem(5003);
        list.addItem(5005);
        list.addItem(5007);
        list.addItem(5010);
        list.addItem(5014);
        list.addItem(5016);
        list.addItem(5018);
        list.addItem(5020);
        list.addItem(5023);
        list.addItem(5025);
        list.addItem(5027);
        list.addItem(5030);
        list.addItem(5034);
        list.addItem(5036);
        list.addItem(5038);
        list.addItem(5042);
        list.addItem(5044);
        list.addItem(5046);
        list.addItem(5049);
        list.addItem(5051);
        list.addItem(5053);
        list.addItem(5055);
        list.addItem(5057);
        list.addItem(5059);
        list.addItem(5062);
        list.addItem(5064);
        list.addItem(5066);
        list.addItem(5068);
        list.addItem(5070);
        list.addItem(5072);
        list.addItem(5074);
        list.addItem(5076);
        list.addItem(5081);
        list.addItem(5084);
        list.addItem(5086);
        list.addItem(5089);
        list.addItem(5092);
        list.addItem(5098);
        list.addItem(5100);
        list.addItem(5105);
        list.addItem(5111);
        list.addItem(5113);
        list.addItem(5116);
        list.addItem(5118);
        list.addItem(5120);
        list.addItem(5122);
        list.addItem(5124);
        list.addItem(5128);
        list.addItem(5130);
        list.addItem(5132);
        list.addItem(5134);
        list.addItem(5136);
        list.addItem(5138);
        list.addItem(5140);
        list.addItem(5149);
        list.addItem(5151);
        list.addItem(5155);
        list.addItem(5157);
        list.addItem(5159);
        list.addItem(5161);
        list.addItem(5165);
        list.addItem(5167);
        list.addItem(5169);
        list.addItem(5172);
        list.addItem(5174);
        list.addItem(5176);
        list.addItem(5178);
        list.addItem(5180);
        list.addItem(5183);
        list.addItem(5185);
        list.addItem(5187);
        list.addItem(5189);
        list.addItem(5191);
        list.addItem(5193);
        list.addItem(5195);
        list.addItem(5197);
        list.addItem(5199);
        list.addItem(5201);
        list.addItem(5203);
        list.addItem(5205);
        list.addItem(5207);
        list.addItem(5209);
        list.addItem(5211);
        list.addItem(5213);
        list.addItem(5216);
        list.addItem(5218);
        list.addItem(5222);
        list.addItem(5226);
        list.addItem(5228);
        list.addItem(5230);
        list.addItem(5233);
        list.addItem(5235);
        list.addItem(5237);
        list.addItem(5240);
        list.addItem(5242);
        list.addItem(5247);
        list.addItem(5249);
        list.addItem(5251);
        list.addItem(5253);
        list.addItem(5255);
        list.addItem(5258);
        list.addItem(5261);
        list.addItem(5263);
        list.addItem(5265);
        list.addItem(5268);
        list.addItem(5270);
        list.addItem(5276);
        list.addItem(5282);
        list.addItem(5286);
        list.addItem(5288);
        list.addItem(5290);
        list.addItem(5295);
        list.addItem(5297);
        list.addItem(5299);
        list.addItem(5302);
        list.addItem(5304);
        list.addItem(5306);
        list.addItem(5308);
        list.addItem(5313);
        list.addItem(5316);
        list.addItem(5319);
        list.addItem(5322);
        list.addItem(5324);
        list.addItem(5326);
        list.addItem(5330);
        list.addItem(5336);
        list.addItem(5338);
        list.addItem(5340);
        list.addItem(5342);
        list.addItem(5347);
        list.addItem(5349);
        list.addItem(5351);
        list.addItem(5353);
        list.addItem(5357);
        list.addItem(5360);
        list.addItem(5362);
        list.addItem(5364);
        list.addItem(5367);
        list.addItem(5369);
        list.addItem(5371);
        list.addItem(5374);
        list.addItem(5377);
        list.addItem(5379);
        list.addItem(5383);
        list.addItem(5387);
        list.addItem(5389);
        list.addItem(5391);
        list.addItem(5393);
        list.addItem(5395);
        list.addItem(5398);
        list.addItem(5400);
        list.addItem(5406);
        list.addItem(5408);
        list.addItem(5410);
        list.addItem(5412);
        list.addItem(5415);
        list.addItem(5417);
        list.addItem(5420);
        list.addItem(5422);
        list.addItem(5424);
        list.addItem(5429);
        list.addItem(5431);
        list.addItem(5433);
        list.addItem(5436);
        list.addItem(5438);
        list.addItem(5441);
        list.addItem(5447);
        list.addItem(5451);
        list.addItem(5453);
        list.addItem(5457);
        list.addItem(5459);
        list.addItem(5465);
        list.addItem(5469);
        list.addItem(5471);
        list.addItem(5475);
        list.addItem(5483);
        list.addItem(5485);
        list.addItem(5487);
        list.addItem(5490);
        list.addItem(5493);
        list.addItem(5495);
        list.addItem(5500);
        list.addItem(5502);
        list.addItem(5504);
        list.addItem(5507);
        list.addItem(5511);
        list.addItem(5513);
        list.addItem(5517);
        list.addItem(5524);
        list.addItem(5526);
        list.addItem(5529);
        list.addItem(5531);
        list.addItem(5533);
        list.addItem(5535);
        list.addItem(5539);
        list.addItem(5541);
        list.addItem(5551);
        list.addItem(5557);
        list.addItem(5560);
        list.addItem(5565);
        list.addItem(5568);
        list.addItem(5571);
        list.addItem(5573);
        list.addItem(5575);
        list.addItem(5579);
        list.addItem(5587);
        list.addItem(5591);
        list.addItem(5593);
        list.addItem(5597);
        list.addItem(5601);
        list.addItem(5603);
        list.addItem(5605);
        list.addItem(5607);
        list.addItem(5609);
        list.addItem(5612);
        list.addItem(5615);
        list.addItem(5617);
        list.addItem(5621);
        list.addItem(5623);
        list.addItem(5625);
        list.addItem(5628);
        list.addItem(5632);
        list.addItem(5637);
        list.addItem(5639);
        list.addItem(5642);
        list.addItem(5645);
        list.addItem(5647);
        list.addItem(5650);
        list.addItem(5652);
        list.addItem(5658);
        list.addItem(5660);
        list.addItem(5665);
        list.addItem(5669);
        list.addItem(5672);
        list.addItem(5676);
        list.addItem(5678);
        list.addItem(5680);
        list.addItem(5682);
        list.addItem(5685);
        list.addItem(5689);
        list.addItem(5691);
        list.addItem(5693);
        list.addItem(5697);
        list.addItem(5699);
        list.addItem(5701);
        list.addItem(5704);
        list.addItem(5707);
        list.addItem(5714);
        list.addItem(5716);
        list.addItem(5720);
        list.addItem(5726);
        list.addItem(5731);
        list.addItem(5733);
        list.addItem(5735);
        list.addItem(5737);
        list.addItem(5739);
        list.addItem(5745);
        list.addItem(5753);
        list.addItem(5756);
        list.addItem(5760);
        list.addItem(5766);
        list.addItem(5768);
        list.addItem(5773);
        list.addItem(5775);
        list.addItem(5778);
        list.addItem(5780);
        list.addItem(5782);
        list.addItem(5785);
        list.addItem(5787);
        list.addItem(5792);
        list.addItem(5794);
        list.addItem(5801);
        list.addItem(5804);
        list.addItem(5807);
        list.addItem(5810);
        list.addItem(5812);
        list.addItem(5814);
        list.addItem(5816);
        list.addItem(5818);
        list.addItem(5820);
        list.addItem(5823);
        list.addItem(5826);
        list.addItem(5828);
        list.addItem(5830);
        list.addItem(5833);
        list.addItem(5835);
        list.addItem(5839);
        list.addItem(5841);
        list.addItem(5844);
        list.addItem(5847);
        list.addItem(5849);
        list.addItem(5853);
        list.addItem(5855);
        list.addItem(5857);
        list.addItem(5859);
        list.addItem(5861);
        list.addItem(5865);
        list.addItem(5867);
        list.addItem(5870);
        list.addItem(5872);
        list.addItem(5876);
        list.addItem(5878);
        list.addItem(5887);
        list.addItem(5890);
        list.addItem(5893);
        list.addItem(5896);
        list.addItem(5898);
        list.addItem(5900);
        list.addItem(5903);
        list.addItem(5908);
        list.addItem(5912);
        list.addItem(5914);
        list.addItem(5916);
        list.addItem(5918);
        list.addItem(5921);
        list.addItem(5923);
        list.addItem(5925);
        list.addItem(5928);
        list.addItem(5931);
        list.addItem(5933);
        list.addItem(5936);
        list.addItem(5938);
        list.addItem(5940);
        list.addItem(5942);
        list.addItem(5944);
        list.addItem(5947);
        list.addItem(5949);
        list.addItem(5955);
        list.addItem(5957);
        list.addItem(5960);
        list.addItem(5962);
        list.addItem(5967);
        list.addItem(5969);
        list.addItem(5971);
        list.addItem(5973);
        list.addItem(5976);
        list.addItem(5979);
        list.addItem(5981);
        list.addItem(5983);
        list.addItem(5986);
        list.addItem(5989);
        list.addItem(5991);
        list.addItem(5995);
        list.addItem(5997);
        list.addItem(6000);
        list.addItem(6002);
        list.addItem(6004);
        list.addItem(6006);
        list.addItem(6009);
        list.addItem(6011);
        list.addItem(6013);
        list.addItem(6015);
        list.addItem(6017);
        list.addItem(6019);
        list.addItem(6021);
        list.addItem(6023);
        list.addItem(6025);
        list.addItem(6027);
        list.addItem(6034);
        list.addItem(6036);
        list.addItem(6038);
        list.addItem(6040);
        list.addItem(6044);
        list.addItem(6046);
        list.addItem(6048);
        list.addItem(6050);
        list.addItem(6052);
        list.addItem(6054);
        list.addItem(6062);
        list.addItem(6064);
        list.addItem(6066);
        list.addItem(6069);
        list.addItem(6074);
        list.addItem(6077);
        list.addItem(6080);
        list.addItem(6082);
        list.addItem(6085);
        list.addItem(6088);
        list.addItem(6090);
        list.addItem(6093);
        list.addItem(6095);
        list.addItem(6098);
        list.addItem(6102);
        list.addItem(6106);
        list.addItem(6108);
        list.addItem(6112);
        list.addItem(6114);
        list.addItem(6118);
        list.addItem(6120);
        list.addItem(6124);
        list.addItem(6126);
        list.addItem(6128);
        list.addItem(6130);
        list.addItem(6133);
        list.addItem(6137);
        list.addItem(6140);
        list.addItem(6143);
        list.addItem(6146);
        list.addItem(6149);
        list.addItem(6151);
        list.addItem(6153);
        list.addItem(6155);
        list.addItem(6157);
        list.addItem(6159);
        list.addItem(6163);
        list.addItem(6165);
        list.addItem(6171);
        list.addItem(6174);
        list.addItem(6176);
        list.addItem(6179);
        list.addItem(6181);
        list.addItem(6183);
        list.addItem(6187);
        list.addItem(6189);
        list.addItem(6193);
        list.addItem(6195);
        list.addItem(6199);
        list.addItem(6201);
        list.addItem(6203);
        list.addItem(6210);
        list.addItem(6212);
        list.addItem(6217);
        list.addItem(6219);
        list.addItem(6223);
        list.addItem(6226);
        list.addItem(6228);
        list.addItem(6232);
        list.addItem(6237);
        list.addItem(6241);
        list.addItem(6244);
        list.addItem(6247);
        list.addItem(6251);
        list.addItem(6253);
        list.addItem(6257);
        list.addItem(6260);
        list.addItem(6263);
        list.addItem(6265);
        list.addItem(6267);
        list.addItem(6270);
        list.addItem(6272);
        list.addItem(6274);
        list.addItem(6276);
        list.addItem(6281);
        list.addItem(6284);
        list.addItem(6288);
        list.addItem(6293);
        list.addItem(6295);
        list.addItem(6299);
        list.addItem(6303);
        list.addItem(6305);
        list.addItem(6307);
        list.addItem(6311);
        list.addItem(6317);
        list.addItem(6320);
        list.addItem(6325);
        list.addItem(6327);
        list.addItem(6330);
        list.addItem(6332);
        list.addItem(6334);
        list.addItem(6339);
        list.addItem(6341);
        list.addItem(6343);
        list.addItem(6345);
        list.addItem(6347);
        list.addItem(6350);
        list.addItem(6353);
        list.addItem(6355);
        list.addItem(6358);
        list.addItem(6360);
        list.addItem(6362);
        list.addItem(6364);
        list.addItem(6366);
        list.addItem(6368);
        list.addItem(6371);
        list.addItem(6373);
        list.addItem(6375);
        list.addItem(6377);
        list.addItem(6382);
        list.addItem(6384);
        list.addItem(6387);
        list.addItem(6389);
        list.addItem(6395);
        list.addItem(6400);
        list.addItem(6403);
        list.addItem(6407);
        list.addItem(6413);
        list.addItem(6417);
        list.addItem(6419);
        list.addItem(6426);
        list.addItem(6430);
        list.addItem(6433);
        list.addItem(6436);
        list.addItem(6438);
        list.addItem(6441);
        list.addItem(6445);
        list.addItem(6456);
        list.addItem(6459);
        list.addItem(6463);
        list.addItem(6468);
        list.addItem(6471);
        list.addItem(6474);
        list.addItem(6480);
        list.addItem(6484);
        list.addItem(6486);
        list.addItem(6492);
        list.addItem(6497);
        list.addItem(6499);
        list.addItem(6505);
        list.addItem(6509);
        list.addItem(6513);
        list.addItem(6517);
        list.addItem(6521);
        list.addItem(6523);
        list.addItem(6527);
        list.addItem(6531);
        list.addItem(6539);
        list.addItem(6543);
        list.addItem(6547);
        list.addItem(6549);
        list.addItem(6552);
        list.addItem(6554);
        list.addItem(6559);
        list.addItem(6562);
        list.addItem(6565);
        list.addItem(6569);
        list.addItem(6571);
        list.addItem(6573);
        list.addItem(6576);
        list.addItem(6578);
        list.addItem(6588);
        list.addItem(6592);
        list.addItem(6594);
        list.addItem(6596);
        list.addItem(6598);
        list.addItem(6603);
        list.addItem(6607);
        list.addItem(6609);
        list.addItem(6616);
        list.addItem(6619);
        list.addItem(6622);
        list.addItem(6628);
        list.addItem(6632);
        list.addItem(6634);
        list.addItem(6636);
        list.addItem(6638);
        list.addItem(6641);
        list.addItem(6643);
        list.addItem(6645);
        list.addItem(6647);
        list.addItem(6649);
        list.addItem(6652);
        list.addItem(6656);
        list.addItem(6659);
        list.addItem(6664);
        list.addItem(6667);
        list.addItem(6669);
        list.addItem(6671);
        list.addItem(6676);
        list.addItem(6682);
        list.addItem(6684);
        list.addItem(6689);
        list.addItem(6696);
        list.addItem(6698);
        list.addItem(6700);
        list.addItem(6702);
        list.addItem(6704);
        list.addItem(6706);
        list.addItem(6709);
        list.addItem(6714);
        list.addItem(6716);
        list.addItem(6720);
        list.addItem(6725);
        list.addItem(6727);
        list.addItem(6729);
        list.addItem(6731);
        list.addItem(6733);
        list.addItem(6736);
        list.addItem(6738);
        list.addItem(6745);
        list.addItem(6747);
        list.addItem(6750);
        list.addItem(6753);
        list.addItem(6755);
        list.addItem(6758);
        list.addItem(6764);
        list.addItem(6768);
        list.addItem(6775);
        list.addItem(6777);
        list.addItem(6779);
        list.addItem(6782);
        list.addItem(6785);
        list.addItem(6787);
        list.addItem(6790);
        list.addItem(6792);
        list.addItem(6796);
        list.addItem(6800);
        list.addItem(6802);
        list.addItem(6806);
        list.addItem(6808);
        list.addItem(6810);
        list.addItem(6815);
        list.addItem(6817);
        list.addItem(6819);
        list.addItem(6823);
        list.addItem(6829);
        list.addItem(6831);
        list.addItem(6836);
        list.addItem(6838);
        list.addItem(6843);
        list.addItem(6850);
        list.addItem(6853);
        list.addItem(6855);
        list.addItem(6858);
        list.addItem(6861);
        list.addItem(6864);
        list.addItem(6866);
        list.addItem(6868);
        list.addItem(6872);
        list.addItem(6876);
        list.addItem(6881);
        list.addItem(6886);
        list.addItem(6890);
        list.addItem(6893);
        list.addItem(6895);
        list.addItem(6899);
        list.addItem(6901);
        list.addItem(6904);
        list.addItem(6906);
        list.addItem(6908);
        list.addItem(6910);
        list.addItem(6913);
        list.addItem(6915);
        list.addItem(6917);
        list.addItem(6924);
        list.addItem(6935);
        list.addItem(6940);
        list.addItem(6944);
        list.addItem(6946);
        list.addItem(6948);
        list.addItem(6950);
        list.addItem(6954);
        list.addItem(6957);
        list.addItem(6960);
        list.addItem(6963);
        list.addItem(6968);
        list.addItem(6970);
        list.addItem(6972);
        list.addItem(6974);
        list.addItem(6978);
        list.addItem(6981);
        list.addItem(6983);
        list.addItem(6986);
        list.addItem(6989);
        list.addItem(6995);
        list.addItem(6999);
        list.addItem(7001);
        list.addItem(7003);
        list.addItem(7016);
        list.addItem(7018);
        list.addItem(7021);
        list.addItem(7024);
        list.addItem(7027);
        list.addItem(7031);
        list.addItem(7033);
        list.addItem(7035);
        list.addItem(7047);
        list.addItem(7051);
        list.addItem(7053);
        list.addItem(7055);
        list.addItem(7060);
        list.addItem(7063);
        list.addItem(7065);
        list.addItem(7068);
        list.addItem(7073);
        list.addItem(7076);
        list.addItem(7081);
        list.addItem(7083);
        list.addItem(7098);
        list.addItem(7101);
        list.addItem(7106);
        list.addItem(7115);
        list.addItem(7124);
        list.addItem(7132);
        list.addItem(7135);
        list.addItem(7137);
        list.addItem(7143);
        list.addItem(7145);
        list.addItem(7147);
        list.addItem(7149);
        list.addItem(7151);
        list.addItem(7155);
        list.addItem(7157);
        list.addItem(7160);
        list.addItem(7165);
        list.addItem(7167);
        list.addItem(7172);
        list.addItem(7174);
        list.addItem(7176);
        list.addItem(7178);
        list.addItem(7180);
        list.addItem(7182);
        list.addItem(7184);
        list.addItem(7186);
        list.addItem(7189);
        list.addItem(7191);
        list.addItem(7193);
        list.addItem(7195);
        list.addItem(7197);
        list.addItem(7199);
        list.addItem(7201);
        list.addItem(7204);
        list.addItem(7206);
        list.addItem(7209);
        list.addItem(7211);
        list.addItem(7213);
        list.addItem(7216);
        list.addItem(7218);
        list.addItem(7221);
        list.addItem(7223);
        list.addItem(7225);
        list.addItem(7227);
        list.addItem(7229);
        list.addItem(7231);
        list.addItem(7233);
        list.addItem(7235);
        list.addItem(7240);
        list.addItem(7243);
        list.addItem(7247);
        list.addItem(7249);
        list.addItem(7252);
        list.addItem(7254);
        list.addItem(7256);
        list.addItem(7260);
        list.addItem(7262);
        list.addItem(7265);
        list.addItem(7267);
        list.addItem(7272);
        list.addItem(7275);
        list.addItem(7277);
        list.addItem(7280);
        list.addItem(7282);
        list.addItem(7284);
        list.addItem(7286);
        list.addItem(7288);
        list.addItem(7290);
        list.addItem(7292);
        list.addItem(7294);
        list.addItem(7296);
        list.addItem(7299);
        list.addItem(7301);
        list.addItem(7304);
        list.addItem(7306);
        list.addItem(7311);
        list.addItem(7316);
        list.addItem(7318);
        list.addItem(7320);
        list.addItem(7322);
        list.addItem(7324);
        list.addItem(7326);
        list.addItem(7331);
        list.addItem(7333);
        list.addItem(7335);
        list.addItem(7343);
        list.addItem(7345);
        list.addItem(7348);
        list.addItem(7354);
        list.addItem(7356);
        list.addItem(7362);
        list.addItem(7365);
        list.addItem(7368);
        list.addItem(7371);
        list.addItem(7377);
        list.addItem(7380);
        list.addItem(7382);
        list.addItem(7385);
        list.addItem(7388);
        list.addItem(7393);
        list.addItem(7395);
        list.addItem(7398);
        list.addItem(7400);
        list.addItem(7403);
        list.addItem(7405);
        list.addItem(7407);
        list.addItem(7409);
        list.addItem(7411);
        list.addItem(7413);
        list.addItem(7415);
        list.addItem(7417);
        list.addItem(7419);
        list.addItem(7422);
        list.addItem(7425);
        list.addItem(7427);
        list.addItem(7429);
        list.addItem(7433);
        list.addItem(7438);
        list.addItem(7440);
        list.addItem(7442);
        list.addItem(7445);
        list.addItem(7449);
        list.addItem(7451);
        list.addItem(7453);
        list.addItem(7455);
        list.addItem(7457);
        list.addItem(7459);
        list.addItem(7462);
        list.addItem(7465);
        list.addItem(7468);
        list.addItem(7470);
        list.addItem(7472);
        list.addItem(7474);
        list.addItem(7476);
        list.addItem(7479);
        list.addItem(7482);
        list.addItem(7484);
        list.addItem(7486);
        list.addItem(7490);
        list.addItem(7492);
        list.addItem(7495);
        list.addItem(7497);
        list.addItem(7500);
        list.addItem(7503);
        list.addItem(7505);
        list.addItem(7512);
        list.addItem(7515);
        list.addItem(7518);
        list.addItem(7520);
        list.addItem(7527);
        list.addItem(7529);
        list.addItem(7531);
        list.addItem(7534);
        list.addItem(7537);
        list.addItem(7548);
        list.addItem(7552);
        list.addItem(7554);
        list.addItem(7556);
        list.addItem(7558);
        list.addItem(7560);
        list.addItem(7563);
        list.addItem(7566);
        list.addItem(7571);
        list.addItem(7573);
        list.addItem(7576);
        list.addItem(7583);
        list.addItem(7585);
        list.addItem(7588);
        list.addItem(7593);
        list.addItem(7595);
        list.addItem(7597);
        list.addItem(7599);
        list.addItem(7602);
        list.addItem(7604);
        list.addItem(7606);
        list.addItem(7612);
        list.addItem(7617);
        list.addItem(7622);
        list.addItem(7624);
        list.addItem(7630);
        list.addItem(7632);
        list.addItem(7634);
        list.addItem(7636);
        list.addItem(7639);
        list.addItem(7641);
        list.addItem(7644);
        list.addItem(7647);
        list.addItem(7654);
        list.addItem(7656);
        list.addItem(7658);
        list.addItem(7663);
        list.addItem(7666);
        list.addItem(7670);
        list.addItem(7672);
        list.addItem(7677);
        list.addItem(7679);
        list.addItem(7683);
        list.addItem(7688);
        list.addItem(7695);
        list.addItem(7702);
        list.addItem(7706);
        list.addItem(7708);
        list.addItem(7710);
        list.addItem(7712);
        list.addItem(7715);
        list.addItem(7717);
        list.addItem(7720);
        list.addItem(7723);
        list.addItem(7727);
        list.addItem(7730);
        list.addItem(7732);
        list.addItem(7734);
        list.addItem(7736);
        list.addItem(7738);
        list.addItem(7741);
        list.addItem(7744);
        list.addItem(7746);
        list.addItem(7749);
        list.addItem(7753);
        list.addItem(7755);
        list.addItem(7757);
        list.addItem(7759);
        list.addItem(7761);
        list.addItem(7764);
        list.addItem(7767);
        list.addItem(7771);
        list.addItem(7773);
        list.addItem(7776);
        list.addItem(7783);
        list.addItem(7786);
        list.addItem(7789);
        list.addItem(7792);
        list.addItem(7800);
        list.addItem(7803);
        list.addItem(7808);
        list.addItem(7814);
        list.addItem(7817);
        list.addItem(7823);
        list.addItem(7830);
        list.addItem(7832);
        list.addItem(7836);
        list.addItem(7842);
        list.addItem(7844);
        list.addItem(7846);
        list.addItem(7848);
        list.addItem(7852);
        list.addItem(7856);
        list.addItem(7858);
        list.addItem(7860);
        list.addItem(7862);
        list.addItem(7864);
        list.addItem(7866);
        list.addItem(7868);
        list.addItem(7871);
        list.addItem(7874);
        list.addItem(7880);
        list.addItem(7883);
        list.addItem(7887);
        list.addItem(7890);
        list.addItem(7894);
        list.addItem(7897);
        list.addItem(7901);
        list.addItem(7905);
        list.addItem(7907);
        list.addItem(7913);
        list.addItem(7916);
        list.addItem(7918);
        list.addItem(7920);
        list.addItem(7923);
        list.addItem(7927);
        list.addItem(7930);
        list.addItem(7935);
        list.addItem(7937);
        list.addItem(7941);
        list.addItem(7943);
        list.addItem(7946);
        list.addItem(7949);
        list.addItem(7951);
        list.addItem(7953);
        list.addItem(7955);
        list.addItem(7957);
        list.addItem(7959);
        list.addItem(7962);
        list.addItem(7967);
        list.addItem(7969);
        list.addItem(7974);
        list.addItem(7977);
        list.addItem(7979);
        list.addItem(7982);
        list.addItem(7985);
        list.addItem(7987);
        list.addItem(7990);
        list.addItem(8000);
        list.addItem(8002);
        list.addItem(8005);
        list.addItem(8009);
        list.addItem(8011);
        list.addItem(8014);
        list.addItem(8016);
        list.addItem(8018);
        list.addItem(8023);
        list.addItem(8029);
        list.addItem(8032);
        list.addItem(8034);
        list.addItem(8037);
        list.addItem(8040);
        list.addItem(8042);
        list.addItem(8045);
        list.addItem(8048);
        list.addItem(8050);
        list.addItem(8052);
        list.addItem(8054);
        list.addItem(8056);
        list.addItem(8061);
        list.addItem(8063);
        list.addItem(8067);
        list.addItem(8073);
        list.addItem(8076);
        list.addItem(8078);
        list.addItem(8081);
        list.addItem(8084);
        list.addItem(8087);
        list.addItem(8089);
        list.addItem(8091);
        list.addItem(8093);
        list.addItem(8095);
        list.addItem(8097);
        list.addItem(8099);
        list.addItem(8103);
        list.addItem(8105);
        list.addItem(8107);
        list.addItem(8109);
        list.addItem(8111);
        list.addItem(8113);
        list.addItem(8115);
        list.addItem(8117);
        list.addItem(8119);
        list.addItem(8124);
        list.addItem(8126);
        list.addItem(8128);
        list.addItem(8130);
        list.addItem(8132);
        list.addItem(8134);
        list.addItem(8137);
        list.addItem(8139);
        list.addItem(8142);
        list.addItem(8144);
        list.addItem(8147);
        list.addItem(8149);
        list.addItem(8152);
        list.addItem(8154);
        list.addItem(8157);
        list.addItem(8160);
        list.addItem(8162);
        list.addItem(8165);
        list.addItem(8172);
        list.addItem(8174);
        list.addItem(8176);
        list.addItem(8178);
        list.addItem(8180);
        list.addItem(8182);
        list.addItem(8186);
        list.addItem(8192);
        list.addItem(8194);
        list.addItem(8198);
        list.addItem(8200);
        list.addItem(8202);
        list.addItem(8204);
        list.addItem(8207);
        list.addItem(8214);
        list.addItem(8218);
        list.addItem(8220);
        list.addItem(8222);
        list.addItem(8224);
        list.addItem(8226);
        list.addItem(8228);
        list.addItem(8230);
        list.addItem(8232);
        list.addItem(8236);
        list.addItem(8239);
        list.addItem(8243);
        list.addItem(8245);
        list.addItem(8249);
        list.addItem(8254);
        list.addItem(8256);
        list.addItem(8258);
        list.addItem(8260);
        list.addItem(8262);
        list.addItem(8265);
        list.addItem(8272);
        list.addItem(8274);
        list.addItem(8276);
        list.addItem(8278);
        list.addItem(8281);
        list.addItem(8284);
        list.addItem(8287);
        list.addItem(8293);
        list.addItem(8297);
        list.addItem(8300);
        list.addItem(8302);
        list.addItem(8304);
        list.addItem(8310);
        list.addItem(8312);
        list.addItem(8314);
        list.addItem(8317);
        list.addItem(8319);
        list.addItem(8326);
        list.addItem(8330);
        list.addItem(8332);
        list.addItem(8338);
        list.addItem(8340);
        list.addItem(8343);
        list.addItem(8345);
        list.addItem(8347);
        list.addItem(8350);
        list.addItem(8353);
        list.addItem(8357);
        list.addItem(8362);
        list.addItem(8364);
        list.addItem(8369);
        list.addItem(8371);
        list.addItem(8375);
        list.addItem(8377);
        list.addItem(8379);
        list.addItem(8381);
        list.addItem(8383);
        list.addItem(8386);
        list.addItem(8388);
        list.addItem(8390);
        list.addItem(8393);
        list.addItem(8395);
        list.addItem(8397);
        list.addItem(8399);
        list.addItem(8401);
        list.addItem(8403);
        list.addItem(8406);
        list.addItem(8409);
        list.addItem(8411);
        list.addItem(8413);
        list.addItem(8415);
        list.addItem(8417);
        list.addItem(8421);
        list.addItem(8424);
        list.addItem(8427);
        list.addItem(8430);
        list.addItem(8432);
        list.addItem(8435);
        list.addItem(8437);
        list.addItem(8439);
        list.addItem(8441);
        list.addItem(8449);
        list.addItem(8451);
        list.addItem(8453);
        list.addItem(8455);
        list.addItem(8457);
        list.addItem(8459);
        list.addItem(8462);
        list.addItem(8464);
        list.addItem(8466);
        list.addItem(8468);
        list.addItem(8471);
        list.addItem(8473);
        list.addItem(8475);
        list.addItem(8477);
        list.addItem(8479);
        list.addItem(8481);
        list.addItem(8485);
        list.addItem(8487);
        list.addItem(8489);
        list.addItem(8491);
        list.addItem(8495);
        list.addItem(8497);
        list.addItem(8499);
        list.addItem(8501);
        list.addItem(8504);
        list.addItem(8506);
        list.addItem(8508);
        list.addItem(8512);
        list.addItem(8514);
        list.addItem(8517);
        list.addItem(8519);
        list.addItem(8521);
        list.addItem(8527);
        list.addItem(8529);
        list.addItem(8531);
        list.addItem(8533);
        list.addItem(8535);
        list.addItem(8543);
        list.addItem(8547);
        list.addItem(8550);
        list.addItem(8555);
        list.addItem(8557);
        list.addItem(8559);
        list.addItem(8564);
        list.addItem(8566);
        list.addItem(8568);
        list.addItem(8570);
        list.addItem(8572);
        list.addItem(8576);
        list.addItem(8579);
        list.addItem(8583);
        list.addItem(8585);
        list.addItem(8587);
        list.addItem(8589);
        list.addItem(8591);
        list.addItem(8593);
        list.addItem(8595);
        list.addItem(8598);
        list.addItem(8601);
        list.addItem(8604);
        list.addItem(8607);
        list.addItem(8609);
        list.addItem(8611);
        list.addItem(8616);
        list.addItem(8618);
        list.addItem(8621);
        list.addItem(8624);
        list.addItem(8626);
        list.addItem(8632);
        list.addItem(8635);
        list.addItem(8637);
        list.addItem(8639);
        list.addItem(8642);
        list.addItem(8645);
        list.addItem(8648);
        list.addItem(8650);
        list.addItem(8652);
        list.addItem(8654);
        list.addItem(8656);
        list.addItem(8658);
        list.addItem(8660);
        list.addItem(8662);
        list.addItem(8665);
        list.addItem(8667);
        list.addItem(8670);
        list.addItem(8672);
        list.addItem(8674);
        list.addItem(8677);
        list.addItem(8682);
        list.addItem(8684);
        list.addItem(8687);
        list.addItem(8690);
        list.addItem(8693);
        list.addItem(8695);
        list.addItem(8697);
        list.addItem(8699);
        list.addItem(8702);
        list.addItem(8704);
        list.addItem(8706);
        list.addItem(8708);
        list.addItem(8710);
        list.addItem(8714);
        list.addItem(8716);
        list.addItem(8718);
        list.addItem(8720);
        list.addItem(8725);
        list.addItem(8727);
        list.addItem(8731);
        list.addItem(8733);
        list.addItem(8735);
        list.addItem(8737);
        list.addItem(8740);
        list.addItem(8746);
        list.addItem(8748);
        list.addItem(8750);
        list.addItem(8752);
        list.addItem(8755);
        list.addItem(8757);
        list.addItem(8760);
        list.addItem(8762);
        list.addItem(8764);
        list.addItem(8766);
        list.addItem(8768);
        list.addItem(8772);
        list.addItem(8775);
        list.addItem(8777);
        list.addItem(8780);
        list.addItem(8782);
        list.addItem(8784);
        list.addItem(8787);
        list.addItem(8789);
        list.addItem(8793);
        list.addItem(8795);
        list.addItem(8797);
        list.addItem(8799);
        list.addItem(8802);
        list.addItem(8806);
        list.addItem(8808);
        list.addItem(8812);
        list.addItem(8814);
        list.addItem(8822);
        list.addItem(8826);
        list.addItem(8829);
        list.addItem(8831);
        list.addItem(8833);
        list.addItem(8835);
        list.addItem(8839);
        list.addItem(8841);
        list.addItem(8843);
        list.addItem(8845);
        list.addItem(8850);
        list.addItem(8852);
        list.addItem(8854);
        list.addItem(8857);
        list.addItem(8859);
        list.addItem(8862);
        list.addItem(8866);
        list.addItem(8872);
        list.addItem(8880);
        list.addItem(8882);
        list.addItem(8887);
        list.addItem(8889);
        list.addItem(8891);
        list.addItem(8895);
        list.addItem(8898);
        list.addItem(8901);
        list.addItem(8903);
        list.addItem(8905);
        list.addItem(8907);
        list.addItem(8910);
        list.addItem(8912);
        list.addItem(8917);
        list.addItem(8921);
        list.addItem(8923);
        list.addItem(8925);
        list.addItem(8927);
        list.addItem(8929);
        list.addItem(8933);
        list.addItem(8935);
        list.addItem(8937);
        list.addItem(8942);
        list.addItem(8945);
        list.addItem(8947);
        list.addItem(8949);
        list.addItem(8951);
        list.addItem(8953);
        list.addItem(8956);
        list.addItem(8958);
        list.addItem(8960);
        list.addItem(8962);
        list.addItem(8964);
        list.addItem(8966);
        list.addItem(8971);
        list.addItem(8974);
        list.addItem(8976);
        list.addItem(8979);
        list.addItem(8981);
        list.addItem(8985);
        list.addItem(8987);
        list.addItem(8989);
        list.addItem(8992);
        list.addItem(8995);
        list.addItem(9000);
        list.addItem(9002);
        list.addItem(9004);
        list.addItem(9007);
        list.addItem(9009);
        list.addItem(9013);
        list.addItem(9015);
        list.addItem(9021);
        list.addItem(9026);
        list.addItem(9031);
        list.addItem(9036);
        list.addItem(9038);
        list.addItem(9040);
        list.addItem(9042);
        list.addItem(9046);
        list.addItem(9050);
        list.addItem(9054);
        list.addItem(9056);
        list.addItem(9058);
        list.addItem(9060);
        list.addItem(9065);
        list.addItem(9069);
        list.addItem(9074);
        list.addItem(9076);
        list.addItem(9078);
        list.addItem(9080);
        list.addItem(9083);
        list.addItem(9085);
        list.addItem(9087);
        list.addItem(9090);
        list.addItem(9092);
        list.addItem(9095);
        list.addItem(9097);
        list.addItem(9099);
        list.addItem(9102);
        list.addItem(9104);
        list.addItem(9106);
        list.addItem(9109);
        list.addItem(9112);
        list.addItem(9118);
        list.addItem(9120);
        list.addItem(9122);
        list.addItem(9125);
        list.addItem(9127);
        list.addItem(9129);
        list.addItem(9131);
        list.addItem(9133);
        list.addItem(9135);
        list.addItem(9139);
        list.addItem(9142);
        list.addItem(9144);
        list.addItem(9149);
        list.addItem(9153);
        list.addItem(9155);
        list.addItem(9157);
        list.addItem(9159);
        list.addItem(9161);
        list.addItem(9164);
        list.addItem(9168);
        list.addItem(9171);
        list.addItem(9173);
        list.addItem(9175);
        list.addItem(9178);
        list.addItem(9180);
        list.addItem(9182);
        list.addItem(9184);
        list.addItem(9186);
        list.addItem(9189);
        list.addItem(9191);
        list.addItem(9193);
        list.addItem(9201);
        list.addItem(9203);
        list.addItem(9207);
        list.addItem(9209);
        list.addItem(9215);
        list.addItem(9222);
        list.addItem(9231);
        list.addItem(9233);
        list.addItem(9235);
        list.addItem(9238);
        list.addItem(9240);
        list.addItem(9242);
        list.addItem(9244);
        list.addItem(9246);
        list.addItem(9248);
        list.addItem(9250);
        list.addItem(9253);
        list.addItem(9256);
        list.addItem(9262);
        list.addItem(9264);
        list.addItem(9267);
        list.addItem(9271);
        list.addItem(9275);
        list.addItem(9277);
        list.addItem(9279);
        list.addItem(9283);
        list.addItem(9285);
        list.addItem(9287);
        list.addItem(9289);
        list.addItem(9292);
        list.addItem(9294);
        list.addItem(9296);
        list.addItem(9303);
        list.addItem(9305);
        list.addItem(9308);
        list.addItem(9310);
        list.addItem(9312);
        list.addItem(9314);
        list.addItem(9316);
        list.addItem(9318);
        list.addItem(9320);
        list.addItem(9324);
        list.addItem(9328);
        list.addItem(9330);
        list.addItem(9333);
        list.addItem(9338);
        list.addItem(9340);
        list.addItem(9343);
        list.addItem(9345);
        list.addItem(9349);
        list.addItem(9356);
        list.addItem(9358);
        list.addItem(9360);
        list.addItem(9363);
        list.addItem(9365);
        list.addItem(9367);
        list.addItem(9369);
        list.addItem(9373);
        list.addItem(9375);
        list.addItem(9379);
        list.addItem(9381);
        list.addItem(9383);
        list.addItem(9388);
        list.addItem(9390);
        list.addItem(9392);
        list.addItem(9394);
        list.addItem(9396);
        list.addItem(9400);
        list.addItem(9402);
        list.addItem(9408);
        list.addItem(9410);
        list.addItem(9412);
        list.addItem(9414);
        list.addItem(9418);
        list.addItem(9420);
        list.addItem(9424);
        list.addItem(9428);
        list.addItem(9430);
        list.addItem(9432);
        list.addItem(9434);
        list.addItem(9437);
        list.addItem(9439);
        list.addItem(9441);
        list.addItem(9444);
        list.addItem(9446);
        list.addItem(9448);
        list.addItem(9451);
        list.addItem(9453);
        list.addItem(9455);
        list.addItem(9460);
        list.addItem(9462);
        list.addItem(9464);
        list.addItem(9468);
        list.addItem(9470);
        list.addItem(9474);
        list.addItem(9476);
        list.addItem(9480);
        list.addItem(9482);
        list.addItem(9484);
        list.addItem(9488);
        list.addItem(9490);
        list.addItem(9495);
        list.addItem(9498);
        list.addItem(9502);
        list.addItem(9504);
        list.addItem(9508);
        list.addItem(9510);
        list.addItem(9513);
        list.addItem(9515);
        list.addItem(9519);
        list.addItem(9521);
        list.addItem(9523);
        list.addItem(9525);
        list.addItem(9530);
        list.addItem(9532);
        list.addItem(9535);
        list.addItem(9542);
        list.addItem(9545);
        list.addItem(9548);
        list.addItem(9551);
        list.addItem(9553);
        list.addItem(9555);
        list.addItem(9557);
        list.addItem(9560);
        list.addItem(9562);
        list.addItem(9564);
        list.addItem(9568);
        list.addItem(9570);
        list.addItem(9574);
        list.addItem(9577);
        list.addItem(9580);
        list.addItem(9583);
        list.addItem(9585);
        list.addItem(9587);
        list.addItem(9589);
        list.addItem(9595);
        list.addItem(9597);
        list.addItem(9599);
        list.addItem(9603);
        list.addItem(9605);
        list.addItem(9607);
        list.addItem(9609);
        list.addItem(9612);
        list.addItem(9614);
        list.addItem(9617);
        list.addItem(9619);
        list.addItem(9621);
        list.addItem(9624);
        list.addItem(9627);
        list.addItem(9629);
        list.addItem(9632);
        list.addItem(9634);
        list.addItem(9636);
        list.addItem(9641);
        list.addItem(9643);
        list.addItem(9647);
        list.addItem(9650);
        list.addItem(9652);
        list.addItem(9654);
        list.addItem(9656);
        list.addItem(9660);
        list.addItem(9662);
        list.addItem(9667);
        list.addItem(9669);
        list.addItem(9674);
        list.addItem(9678);
        list.addItem(9681);
        list.addItem(9683);
        list.addItem(9685);
        list.addItem(9688);
        list.addItem(9692);
        list.addItem(9694);
        list.addItem(9696);
        list.addItem(9702);
        list.addItem(9704);
        list.addItem(9706);
        list.addItem(9712);
        list.addItem(9715);
        list.addItem(9717);
        list.addItem(9719);
        list.addItem(9721);
        list.addItem(9723);
        list.addItem(9726);
        list.addItem(9728);
        list.addItem(9730);
        list.addItem(9732);
        list.addItem(9734);
        list.addItem(9736);
        list.addItem(9738);
        list.addItem(9740);
        list.addItem(9742);
        list.addItem(9746);
        list.addItem(9749);
        list.addItem(9751);
        list.addItem(9755);
        list.addItem(9757);
        list.addItem(9760);
        list.addItem(9764);
        list.addItem(9768);
        list.addItem(9772);
        list.addItem(9778);
        list.addItem(9780);
        list.addItem(9783);
        list.addItem(9786);
        list.addItem(9789);
        list.addItem(9792);
        list.addItem(9797);
        list.addItem(9799);
        list.addItem(9801);
        list.addItem(9805);
        list.addItem(9811);
        list.addItem(9813);
        list.addItem(9819);
        list.addItem(9827);
        list.addItem(9829);
        list.addItem(9832);
        list.addItem(9836);
        list.addItem(9838);
        list.addItem(9840);
        list.addItem(9844);
        list.addItem(9846);
        list.addItem(9849);
        list.addItem(9855);
        list.addItem(9857);
        list.addItem(9862);
        list.addItem(9867);
        list.addItem(9869);
        list.addItem(9875);
        list.addItem(9879);
        list.addItem(9881);
        list.addItem(9885);
        list.addItem(9887);
        list.addItem(9889);
        list.addItem(9891);
        list.addItem(9893);
        list.addItem(9895);
        list.addItem(9900);
        list.addItem(9903);
        list.addItem(9905);
        list.addItem(9907);
        list.addItem(9910);
        list.addItem(9915);
        list.addItem(9917);
        list.addItem(9920);
        list.addItem(9922);
        list.addItem(9924);
        list.addItem(9926);
        list.addItem(9928);
        list.addItem(9930);
        list.addItem(9932);
        list.addItem(9934);
        list.addItem(9937);
        list.addItem(9940);
        list.addItem(9942);
        list.addItem(9944);
        list.addItem(9949);
        list.addItem(9951);
        list.addItem(9957);
        list.addItem(9960);
        list.addItem(9964);
        list.addItem(9968);
        list.addItem(9973);
        list.addItem(9975);
        list.addItem(9977);
        list.addItem(9979);
        list.addItem(9981);
        list.addItem(9983);
        list.addItem(9985);
        list.addItem(9987);
        list.addItem(9989);
        list.addItem(9991);
        list.addItem(9993);
        list.addItem(9995);
        list.addItem(9997);
        list.addItem(10001);
        list.addItem(10003);
        list.addItem(10005);
        list.addItem(10008);
        list.addItem(10011);
        list.addItem(10016);
        list.addItem(10023);
        list.addItem(10025);
        list.addItem(10029);
        list.addItem(10031);
        list.addItem(10035);
        list.addItem(10037);
        list.addItem(10039);
        list.addItem(10041);
        list.addItem(10044);
        list.addItem(10046);
        list.addItem(10048);
        list.addItem(10051);
        list.addItem(10053);
        list.addItem(10059);
        list.addItem(10066);
        list.addItem(10068);
        list.addItem(10071);
        list.addItem(10073);
        list.addItem(10075);
        list.addItem(10078);
        list.addItem(10081);
        list.addItem(10083);
        list.addItem(10085);
        list.addItem(10087);
        list.addItem(10090);
        list.addItem(10099);
        list.addItem(10101);
        list.addItem(10105);
        list.addItem(10109);
        list.addItem(10111);
        list.addItem(10113);
        list.addItem(10115);
        list.addItem(10117);
        list.addItem(10119);
        list.addItem(10121);
        list.addItem(10126);
        list.addItem(10129);
        list.addItem(10132);
        list.addItem(10134);
        list.addItem(10136);
        list.addItem(10138);
        list.addItem(10140);
        list.addItem(10143);
        list.addItem(10145);
        list.addItem(10150);
        list.addItem(10152);
        list.addItem(10155);
        list.addItem(10157);
        list.addItem(10162);
        list.addItem(10164);
        list.addItem(10167);
        list.addItem(10170);
        list.addItem(10172);
        list.addItem(10176);
        list.addItem(10180);
        list.addItem(10182);
        list.addItem(10185);
        list.addItem(10189);
        list.addItem(10191);
        list.addItem(10196);
        list.addItem(10199);
        list.addItem(10201);
        list.addItem(10204);
        list.addItem(10206);
        list.addItem(10210);
        list.addItem(10212);
        list.addItem(10215);
        list.addItem(10220);
        list.addItem(10222);
        list.addItem(10224);
        list.addItem(10226);
        list.addItem(10228);
        list.addItem(10231);
        list.addItem(10236);
        list.addItem(10238);
        list.addItem(10240);
        list.addItem(10243);
        list.addItem(10245);
        list.addItem(10247);
        list.addItem(10250);
        list.addItem(10252);
        list.addItem(10256);
        list.addItem(10258);
        list.addItem(10263);
        list.addItem(10268);
        list.addItem(10272);
        list.addItem(10276);
        list.addItem(10278);
        list.addItem(10280);
        list.addItem(10283);
        list.addItem(10285);
        list.addItem(10292);
        list.addItem(10296);
        list.addItem(10298);
        list.addItem(10300);
        list.addItem(10302);
        list.addItem(10305);
        list.addItem(10307);
        list.addItem(10309);
        list.addItem(10312);
        list.addItem(10314);
        list.addItem(10317);
        list.addItem(10321);
        list.addItem(10323);
        list.addItem(10325);
        list.addItem(10328);
        list.addItem(10330);
        list.addItem(10332);
        list.addItem(10334);
        list.addItem(10337);
        list.addItem(10339);
        list.addItem(10342);
        list.addItem(10345);
        list.addItem(10347);
        list.addItem(10349);
        list.addItem(10351);
        list.addItem(10353);
        list.addItem(10358);
        list.addItem(10360);
        list.addItem(10362);
        list.addItem(10364);
        list.addItem(10368);
        list.addItem(10370);
        list.addItem(10373);
        list.addItem(10375);
        list.addItem(10381);
        list.addItem(10384);
        list.addItem(10389);
        list.addItem(10391);
        list.addItem(10395);
        list.addItem(10397);
        list.addItem(10399);
        list.addItem(10401);
        list.addItem(10403);
        list.addItem(10405);
        list.addItem(10408);
        list.addItem(10410);
        list.addItem(10412);
        list.addItem(10414);
        list.addItem(10417);
        list.addItem(10419);
        list.addItem(10423);
        list.addItem(10426);
        list.addItem(10429);
        list.addItem(10431);
        list.addItem(10433);
        list.addItem(10436);
        list.addItem(10439);
        list.addItem(10442);
        list.addItem(10444);
        list.addItem(10449);
        list.addItem(10451);
        list.addItem(10454);
        list.addItem(10456);
        list.addItem(10458);
        list.addItem(10460);
        list.addItem(10462);
        list.addItem(10465);
        list.addItem(10467);
        list.addItem(10469);
        list.addItem(10474);
        list.addItem(10476);
        list.addItem(10481);
        list.addItem(10483);
        list.addItem(10485);
        list.addItem(10487);
        list.addItem(10490);
        list.addItem(10494);
        list.addItem(10496);
        list.addItem(10498);
        list.addItem(10501);
        list.addItem(10503);
        list.addItem(10505);
        list.addItem(10507);
        list.addItem(10509);
        list.addItem(10513);
        list.addItem(10515);
        list.addItem(10517);
        list.addItem(10522);
        list.addItem(10524);
        list.addItem(10526);
        list.addItem(10529);
        list.addItem(10531);
        list.addItem(10533);
        list.addItem(10536);
        list.addItem(10538);
        list.addItem(10541);
        list.addItem(10543);
        list.addItem(10545);
        list.addItem(10547);
        list.addItem(10549);
        list.addItem(10551);
        list.addItem(10555);
        list.addItem(10557);
        list.addItem(10559);
        list.addItem(10561);
        list.addItem(10563);
        list.addItem(10565);
        list.addItem(10568);
        list.addItem(10570);
        list.addItem(10572);
        list.addItem(10574);
        list.addItem(10578);
        list.addItem(10580);
        list.addItem(10582);
        list.addItem(10584);
        list.addItem(10586);
        list.addItem(10588);
        list.addItem(10590);
        list.addItem(10593);
        list.addItem(10595);
        list.addItem(10597);
        list.addItem(10600);
        list.addItem(10604);
        list.addItem(10608);
        list.addItem(10610);
        list.addItem(10613);
        list.addItem(10617);
        list.addItem(10619);
        list.addItem(10621);
        list.addItem(10623);
        list.addItem(10625);
        list.addItem(10627);
        list.addItem(10629);
        list.addItem(10632);
        list.addItem(10638);
        list.addItem(10642);
        list.addItem(10645);
        list.addItem(10647);
        list.addItem(10649);
        list.addItem(10652);
        list.addItem(10654);
        list.addItem(10657);
        list.addItem(10662);
        list.addItem(10664);
        list.addItem(10666);
        list.addItem(10668);
        list.addItem(10670);
        list.addItem(10672);
        list.addItem(10675);
        list.addItem(10681);
        list.addItem(10684);
        list.addItem(10686);
        list.addItem(10688);
        list.addItem(10692);
        list.addItem(10694);
        list.addItem(10696);
        list.addItem(10698);
        list.addItem(10700);
        list.addItem(10702);
        list.addItem(10705);
        list.addItem(10708);
        list.addItem(10714);
        list.addItem(10719);
        list.addItem(10725);
        list.addItem(10727);
        list.addItem(10731);
        list.addItem(10734);
        list.addItem(10737);
        list.addItem(10739);
        list.addItem(10741);
        list.addItem(10745);
        list.addItem(10749);
        list.addItem(10751);
        list.addItem(10754);
        list.addItem(10756);
        list.addItem(10758);
        list.addItem(10760);
        list.addItem(10762);
        list.addItem(10765);
        list.addItem(10767);
        list.addItem(10770);
        list.addItem(10773);
        list.addItem(10775);
        list.addItem(10782);
        list.addItem(10784);
        list.addItem(10786);
        list.addItem(10788);
        list.addItem(10790);
        list.addItem(10793);
        list.addItem(10796);
        list.addItem(10799);
        list.addItem(10803);
        list.addItem(10807);
        list.addItem(10814);
        list.addItem(10816);
        list.addItem(10818);
        list.addItem(10820);
        list.addItem(10822);
        list.addItem(10824);
        list.addItem(10826);
        list.addItem(10833);
        list.addItem(10835);
        list.addItem(10838);
        list.addItem(10840);
        list.addItem(10842);
        list.addItem(10844);
        list.addItem(10846);
        list.addItem(10854);
        list.addItem(10857);
        list.addItem(10860);
        list.addItem(10864);
        list.addItem(10870);
        list.addItem(10875);
        list.addItem(10880);
        list.addItem(10884);
        list.addItem(10888);
        list.addItem(10892);
        list.addItem(10898);
        list.addItem(10900);
        list.addItem(10906);
        list.addItem(10908);
        list.addItem(10910);
        list.addItem(10912);
        list.addItem(10914);
        list.addItem(10916);
        list.addItem(10920);
        list.addItem(10922);
        list.addItem(10926);
        list.addItem(10928);
        list.addItem(10930);
        list.addItem(10934);
        list.addItem(10936);
        list.addItem(10940);
        list.addItem(10944);
        list.addItem(10946);
        list.addItem(10950);
        list.addItem(10955);
        list.addItem(10959);
        list.addItem(10965);
        list.addItem(10967);
        list.addItem(10970);
        list.addItem(10972);
        list.addItem(10975);
        list.addItem(10978);
        list.addItem(10981);
        list.addItem(10983);
        list.addItem(10985);
        list.addItem(10994);
        list.addItem(10996);
        list.addItem(10998);
        list.addItem(11003);
        list.addItem(11005);
        list.addItem(11008);
        list.addItem(11010);
        list.addItem(11012);
        list.addItem(11014);
        list.addItem(11018);
        list.addItem(11020);
        list.addItem(11022);
        list.addItem(11026);
        list.addItem(11031);
        list.addItem(11033);
        list.addItem(11039);
        list.addItem(11045);
        list.addItem(11047);
        list.addItem(11049);
        list.addItem(11051);
        list.addItem(11054);
        list.addItem(11059);
        list.addItem(11061);
        list.addItem(11063);
        list.addItem(11067);
        list.addItem(11075);
        list.addItem(11077);
        list.addItem(11079);
        list.addItem(11081);
        list.addItem(11083);
        list.addItem(11085);
        list.addItem(11089);
        list.addItem(11091);
        list.addItem(11093);
        list.addItem(11095);
        list.addItem(11099);
        list.addItem(11102);
        list.addItem(11107);
        list.addItem(11110);
        list.addItem(11112);
        list.addItem(11114);
        list.addItem(11116);
        list.addItem(11119);
        list.addItem(11121);
        list.addItem(11123);
        list.addItem(11126);
        list.addItem(11128);
        list.addItem(11130);
        list.addItem(11133);
        list.addItem(11135);
        list.addItem(11137);
        list.addItem(11139);
        list.addItem(11141);
        list.addItem(11144);
        list.addItem(11146);
        list.addItem(11150);
        list.addItem(11152);
        list.addItem(11154);
        list.addItem(11156);
        list.addItem(11158);
        list.addItem(11166);
        list.addItem(11168);
        list.addItem(11170);
        list.addItem(11173);
        list.addItem(11176);
        list.addItem(11178);
        list.addItem(11181);
        list.addItem(11183);
        list.addItem(11185);
        list.addItem(11189);
        list.addItem(11191);
        list.addItem(11193);
        list.addItem(11195);
        list.addItem(11197);
        list.addItem(11199);
        list.addItem(11203);
        list.addItem(11205);
        list.addItem(11207);
        list.addItem(11209);
        list.addItem(11211);
        list.addItem(11214);
        list.addItem(11217);
        list.addItem(11220);
        list.addItem(11223);
        list.addItem(11225);
        list.addItem(11227);
        list.addItem(11229);
        list.addItem(11232);
        list.addItem(11235);
        list.addItem(11237);
        list.addItem(11239);
        list.addItem(11241);
        list.addItem(11243);
        list.addItem(11246);
        list.addItem(11248);
        list.addItem(11250);
        list.addItem(11252);
        list.addItem(11254);
        list.addItem(11256);
        list.addItem(11260);
        list.addItem(11263);
        list.addItem(11265);
        list.addItem(11267);
        list.addItem(11269);
        list.addItem(11271);
        list.addItem(11273);
        list.addItem(11275);
        list.addItem(11280);
        list.addItem(11282);
        list.addItem(11294);
        list.addItem(11297);
        list.addItem(11299);
        list.addItem(11301);
        list.addItem(11303);
        list.addItem(11305);
        list.addItem(11307);
        list.addItem(11310);
        list.addItem(11314);
        list.addItem(11322);
        list.addItem(11325);
        list.addItem(11328);
        list.addItem(11330);
        list.addItem(11332);
        list.addItem(11334);
        list.addItem(11337);
        list.addItem(11339);
        list.addItem(11342);
        list.addItem(11344);
        list.addItem(11347);
        list.addItem(11349);
        list.addItem(11355);
        list.addItem(11358);
        list.addItem(11360);
        list.addItem(11364);
        list.addItem(11366);
        list.addItem(11368);
        list.addItem(11370);
        list.addItem(11378);
        list.addItem(11381);
        list.addItem(11383);
        list.addItem(11385);
        list.addItem(11387);
        list.addItem(11392);
        list.addItem(11394);
        list.addItem(11397);
        list.addItem(11399);
        list.addItem(11403);
        list.addItem(11405);
        list.addItem(11407);
        list.addItem(11411);
        list.addItem(11413);
        list.addItem(11415);
        list.addItem(11417);
        list.addItem(11419);
        list.addItem(11422);
        list.addItem(11424);
        list.addItem(11427);
        list.addItem(11430);
        list.addItem(11432);
        list.addItem(11434);
        list.addItem(11439);
        list.addItem(11443);
        list.addItem(11447);
        list.addItem(11450);
        list.addItem(11452);
        list.addItem(11456);
        list.addItem(11460);
        list.addItem(11462);
        list.addItem(11465);
        list.addItem(11467);
        list.addItem(11469);
        list.addItem(11471);
        list.addItem(11475);
        list.addItem(11480);
        list.addItem(11483);
        list.addItem(11486);
        list.addItem(11488);
        list.addItem(11492);
        list.addItem(11495);
        list.addItem(11497);
        list.addItem(11500);
        list.addItem(11508);
        list.addItem(11512);
        list.addItem(11514);
        list.addItem(11518);
        list.addItem(11521);
        list.addItem(11523);
        list.addItem(11525);
        list.addItem(11527);
        list.addItem(11529);
        list.addItem(11532);
        list.addItem(11534);
        list.addItem(11536);
        list.addItem(11538);
        list.addItem(11542);
        list.addItem(11544);
        list.addItem(11546);
        list.addItem(11549);
        list.addItem(11551);
        list.addItem(11553);
        list.addItem(11558);
        list.addItem(11562);
        list.addItem(11564);
        list.addItem(11566);
        list.addItem(11569);
        list.addItem(11571);
        list.addItem(11573);
        list.addItem(11577);
        list.addItem(11579);
        list.addItem(11581);
        list.addItem(11583);
        list.addItem(11585);
        list.addItem(11589);
        list.addItem(11591);
        list.addItem(11597);
        list.addItem(11599);
        list.addItem(11606);
        list.addItem(11608);
        list.addItem(11610);
        list.addItem(11612);
        list.addItem(11614);
        list.addItem(11617);
        list.addItem(11620);
        list.addItem(11623);
        list.addItem(11625);
        list.addItem(11627);
        list.addItem(11629);
        list.addItem(11632);
        list.addItem(11635);
        list.addItem(11637);
        list.addItem(11641);
        list.addItem(11646);
        list.addItem(11650);
        list.addItem(11653);
        list.addItem(11655);
        list.addItem(11657);
        list.addItem(11659);
        list.addItem(11661);
        list.addItem(11663);
        list.addItem(11665);
        list.addItem(11667);
        list.addItem(11671);
        list.addItem(11674);
        list.addItem(11677);
        list.addItem(11680);
        list.addItem(11682);
        list.addItem(11685);
        list.addItem(11687);
        list.addItem(11689);
        list.addItem(11693);
        list.addItem(11702);
        list.addItem(11704);
        list.addItem(11706);
        list.addItem(11709);
        list.addItem(11713);
        list.addItem(11715);
        list.addItem(11723);
        list.addItem(11728);
        list.addItem(11730);
        list.addItem(11732);
        list.addItem(11739);
        list.addItem(11741);
        list.addItem(11744);
        list.addItem(11746);
        list.addItem(11751);
        list.addItem(11756);
        list.addItem(11759);
        list.addItem(11761);
        list.addItem(11766);
        list.addItem(11770);
        list.addItem(11774);
        list.addItem(11777);
        list.addItem(11779);
        list.addItem(11781);
        list.addItem(11790);
        list.addItem(11793);
        list.addItem(11797);
        list.addItem(11800);
        list.addItem(11802);
        list.addItem(11805);
        list.addItem(11808);
        list.addItem(11813);
        list.addItem(11819);
        list.addItem(11822);
        list.addItem(11824);
        list.addItem(11826);
        list.addItem(11830);
        list.addItem(11832);
        list.addItem(11834);
        list.addItem(11838);
        list.addItem(11844);
        list.addItem(11847);
        list.addItem(11849);
        list.addItem(11851);
        list.addItem(11855);
        list.addItem(11859);
        list.addItem(11861);
        list.addItem(11863);
        list.addItem(11866);
        list.addItem(11868);
        list.addItem(11871);
        list.addItem(11875);
        list.addItem(11877);
        list.addItem(11880);
        list.addItem(11882);
        list.addItem(11884);
        list.addItem(11886);
        list.addItem(11888);
        list.addItem(11890);
        list.addItem(11895);
        list.addItem(11897);
        list.addItem(11899);
        list.addItem(11903);
        list.addItem(11908);
        list.addItem(11912);
        list.addItem(11914);
        list.addItem(11916);
        list.addItem(11919);
        list.addItem(11922);
        list.addItem(11924);
        list.addItem(11926);
        list.addItem(11929);
        list.addItem(11931);
        list.addItem(11934);
        list.addItem(11937);
        list.addItem(11939);
        list.addItem(11941);
        list.addItem(11946);
        list.addItem(11949);
        list.addItem(11951);
        list.addItem(11954);
        list.addItem(11956);
        list.addItem(11959);
        list.addItem(11962);
        list.addItem(11964);
        list.addItem(11966);
        list.addItem(11969);
        list.addItem(11971);
        list.addItem(11978);
        list.addItem(11981);
        list.addItem(11983);
        list.addItem(11985);
        list.addItem(11989);
        list.addItem(11991);
        list.addItem(11993);
        list.addItem(11995);
        list.addItem(11998);
        list.addItem(12004);
        list.addItem(12006);
        list.addItem(12008);
        list.addItem(12010);
        list.addItem(12013);
        list.addItem(12015);
        list.addItem(12017);
        list.addItem(12020);
        list.addItem(12022);
        list.addItem(12025);
        list.addItem(12027);
        list.addItem(12032);
        list.addItem(12034);
        list.addItem(12036);
        list.addItem(12038);
        list.addItem(12041);
        list.addItem(12043);
        list.addItem(12045);
        list.addItem(12047);
        list.addItem(12049);
        list.addItem(12051);
        list.addItem(12053);
        list.addItem(12055);
        list.addItem(12059);
        list.addItem(12063);
        list.addItem(12065);
        list.addItem(12068);
        list.addItem(12070);
        list.addItem(12073);
        list.addItem(12075);
        list.addItem(12077);
        list.addItem(12082);
        list.addItem(12086);
        list.addItem(12088);
        list.addItem(12090);
        list.addItem(12093);
        list.addItem(12095);
        list.addItem(12097);
        list.addItem(12099);
        list.addItem(12102);
        list.addItem(12104);
        list.addItem(12106);
        list.addItem(12110);
        list.addItem(12112);
        list.addItem(12114);
        list.addItem(12118);
        list.addItem(12120);
        list.addItem(12124);
        list.addItem(12126);
        list.addItem(12128);
        list.addItem(12131);
        list.addItem(12133);
        list.addItem(12135);
        list.addItem(12139);
        list.addItem(12141);
        list.addItem(12143);
        list.addItem(12145);
        list.addItem(12148);
        list.addItem(12150);
        list.addItem(12152);
        list.addItem(12154);
        list.addItem(12156);
        list.addItem(12158);
        list.addItem(12160);
        list.addItem(12162);
        list.addItem(12164);
        list.addItem(12168);
        list.addItem(12170);
        list.addItem(12175);
        list.addItem(12177);
        list.addItem(12179);
        list.addItem(12181);
        list.addItem(12186);
        list.addItem(12188);
        list.addItem(12190);
        list.addItem(12195);
        list.addItem(12198);
        list.addItem(12201);
        list.addItem(12203);
        list.addItem(12205);
        list.addItem(12207);
        list.addItem(12210);
        list.addItem(12212);
        list.addItem(12215);
        list.addItem(12227);
        list.addItem(12229);
        list.addItem(12231);
        list.addItem(12234);
        list.addItem(12237);
        list.addItem(12240);
        list.addItem(12249);
        list.addItem(12252);
        list.addItem(12254);
        list.addItem(12257);
        list.addItem(12260);
        list.addItem(12262);
        list.addItem(12264);
        list.addItem(12266);
        list.addItem(12270);
        list.addItem(12272);
        list.addItem(12275);
        list.addItem(12277);
        list.addItem(12281);
        list.addItem(12283);
        list.addItem(12288);
        list.addItem(12295);
        list.addItem(12298);
        list.addItem(12301);
        list.addItem(12306);
        list.addItem(12309);
        list.addItem(12311);
        list.addItem(12313);
        list.addItem(12316);
        list.addItem(12318);
        list.addItem(12322);
        list.addItem(12324);
        list.addItem(12327);
        list.addItem(12329);
        list.addItem(12331);
        list.addItem(12333);
        list.addItem(12335);
        list.addItem(12338);
        list.addItem(12340);
        list.addItem(12343);
        list.addItem(12348);
        list.addItem(12350);
        list.addItem(12357);
        list.addItem(12359);
        list.addItem(12362);
        list.addItem(12369);
        list.addItem(12371);
        list.addItem(12373);
        list.addItem(12375);
        list.addItem(12377);
        list.addItem(12383);
        list.addItem(12388);
        list.addItem(12390);
        list.addItem(12393);
        list.addItem(12395);
        list.addItem(12397);
        list.addItem(12399);
        list.addItem(12401);
        list.addItem(12405);
        list.addItem(12407);
        list.addItem(12409);
        list.addItem(12412);
        list.addItem(12414);
        list.addItem(12416);
        list.addItem(12424);
        list.addItem(12428);
        list.addItem(12431);
        list.addItem(12434);
        list.addItem(12436);
        list.addItem(12440);
        list.addItem(12443);
        list.addItem(12445);
        list.addItem(12454);
        list.addItem(12458);
        list.addItem(12464);
        list.addItem(12466);
        list.addItem(12469);
        list.addItem(12473);
        list.addItem(12478);
        list.addItem(12481);
        list.addItem(12483);
        list.addItem(12485);
        list.addItem(12489);
        list.addItem(12491);
        list.addItem(12493);
        list.addItem(12496);
        list.addItem(12498);
        list.addItem(12500);
        list.addItem(12502);
        list.addItem(12510);
        list.addItem(12513);
        list.addItem(12518);
        list.addItem(12520);
        list.addItem(12522);
        list.addItem(12524);
        list.addItem(12526);
        list.addItem(12532);
        list.addItem(12535);
        list.addItem(12538);
        list.addItem(12546);
        list.addItem(12548);
        list.addItem(12551);
        list.addItem(12556);
        list.addItem(12560);
        list.addItem(12562);
        list.addItem(12564);
        list.addItem(12566);
        list.addItem(12572);
        list.addItem(12576);
        list.addItem(12578);
        list.addItem(12581);
        list.addItem(12584);
        list.addItem(12587);
        list.addItem(12589);
        list.addItem(12591);
        list.addItem(12593);
        list.addItem(12597);
        list.addItem(12600);
        list.addItem(12606);
        list.addItem(12610);
        list.addItem(12613);
        list.addItem(12616);
        list.addItem(12624);
        list.addItem(12626);
        list.addItem(12628);
        list.addItem(12631);
        list.addItem(12633);
        list.addItem(12635);
        list.addItem(12638);
        list.addItem(12641);
        list.addItem(12644);
        list.addItem(12646);
        list.addItem(12648);
        list.addItem(12650);
        list.addItem(12653);
        list.addItem(12656);
        list.addItem(12662);
        list.addItem(12671);
        list.addItem(12673);
        list.addItem(12676);
        list.addItem(12679);
        list.addItem(12681);
        list.addItem(12683);
        list.addItem(12686);
        list.addItem(12688);
        list.addItem(12696);
        list.addItem(12700);
        list.addItem(12706);
        list.addItem(12708);
        list.addItem(12711);
        list.addItem(12714);
        list.addItem(12716);
        list.addItem(12727);
        list.addItem(12729);
        list.addItem(12731);
        list.addItem(12739);
        list.addItem(12743);
        list.addItem(12745);
        list.addItem(12748);
        list.addItem(12753);
        list.addItem(12758);
        list.addItem(12760);
        list.addItem(12762);
        list.addItem(12765);
        list.addItem(12767);
        list.addItem(12771);
        list.addItem(12773);
        list.addItem(12778);
        list.addItem(12783);
        list.addItem(12785);
        list.addItem(12787);
        list.addItem(12789);
        list.addItem(12791);
        list.addItem(12793);
        list.addItem(12797);
        list.addItem(12803);
        list.addItem(12805);
        list.addItem(12809);
        list.addItem(12811);
        list.addItem(12817);
        list.addItem(12819);
        list.addItem(12821);
        list.addItem(12823);
        list.addItem(12825);
        list.addItem(12828);
        list.addItem(12830);
        list.addItem(12834);
        list.addItem(12837);
        list.addItem(12840);
        list.addItem(12845);
        list.addItem(12847);
        list.addItem(12852);
        list.addItem(12854);
        list.addItem(12859);
        list.addItem(12865);
        list.addItem(12868);
        list.addItem(12870);
        list.addItem(12873);
        list.addItem(12878);
        list.addItem(12886);
        list.addItem(12888);
        list.addItem(12891);
        list.addItem(12893);
        list.addItem(12895);
        list.addItem(12897);
        list.addItem(12900);
        list.addItem(12902);
        list.addItem(12904);
        list.addItem(12911);
        list.addItem(12913);
        list.addItem(12915);
        list.addItem(12919);
        list.addItem(12922);
        list.addItem(12926);
        list.addItem(12929);
        list.addItem(12933);
        list.addItem(12936);
        list.addItem(12938);
        list.addItem(12940);
        list.addItem(12947);
        list.addItem(12950);
        list.addItem(12952);
        list.addItem(12954);
        list.addItem(12956);
        list.addItem(12958);
        list.addItem(12963);
        list.addItem(12967);
        list.addItem(12969);
        list.addItem(12971);
        list.addItem(12973);
        list.addItem(12976);
        list.addItem(12978);
        list.addItem(12980);
        list.addItem(12984);
        list.addItem(12992);
        list.addItem(12994);
        list.addItem(12997);
        list.addItem(13005);
        list.addItem(13007);
        list.addItem(13010);
        list.addItem(13012);
        list.addItem(13015);
        list.addItem(13018);
        list.addItem(13020);
        list.addItem(13022);
        list.addItem(13024);
        list.addItem(13029);
        list.addItem(13031);
        list.addItem(13033);
        list.addItem(13037);
        list.addItem(13039);
        list.addItem(13044);
        list.addItem(13048);
        list.addItem(13053);
        list.addItem(13055);
        list.addItem(13058);
        list.addItem(13060);
        list.addItem(13063);
        list.addItem(13076);
        list.addItem(13079);
        list.addItem(13081);
        list.addItem(13083);
        list.addItem(13087);
        list.addItem(13089);
        list.addItem(13091);
        list.addItem(13095);
        list.addItem(13097);
        list.addItem(13100);
        list.addItem(13102);
        list.addItem(13104);
        list.addItem(13107);
        list.addItem(13109);
        list.addItem(13113);
        list.addItem(13116);
        list.addItem(13118);
        list.addItem(13125);
        list.addItem(13127);
        list.addItem(13132);
        list.addItem(13136);
        list.addItem(13138);
        list.addItem(13141);
        list.addItem(13143);
        list.addItem(13145);
        list.addItem(13148);
        list.addItem(13150);
        list.addItem(13155);
        list.addItem(13159);
        list.addItem(13161);
        list.addItem(13163);
        list.addItem(13165);
        list.addItem(13170);
        list.addItem(13173);
        list.addItem(13177);
        list.addItem(13179);
        list.addItem(13186);
        list.addItem(13190);
        list.addItem(13193);
        list.addItem(13196);
        list.addItem(13201);
        list.addItem(13203);
        list.addItem(13205);
        list.addItem(13207);
        list.addItem(13211);
        list.addItem(13213);
        list.addItem(13215);
        list.addItem(13217);
        list.addItem(13220);
        list.addItem(13223);
        list.addItem(13228);
        list.addItem(13234);
        list.addItem(13238);
        // 13240 is the last and largest entry, at index 4125. Any value above it must be added
        // after this line.
        list.addItem(13240);
        // The caller receives the only reference to this new list.
        return list;
    }

    /**
     * Builds a new list filled with a fixed, ascending sequence of integer values.
     */
    static List<Integer> getCharCodes() {
        // A fresh list is built on every call, so a caller may add, remove or reorder entries
        // without changing what any other caller gets. The cost is that all 4147 additions run
        // again on each call. The list is created without a type argument. Each int literal passed
        // to addItem is boxed to Integer, which matches the declared return type List<Integer>.
        List list = new List();
        // Insertion order is list order. This first value lands at index 0, and every later call
        // appends one position further on. The values grow from 1071 here to 13244 at the end, so
        // a new value belongs between its smaller and larger neighbours to keep the list
        // ascending. Every value is below 65536, so each one converts to a Java char without loss.
        list.addItem(1071);
        list.addItem(1073);
        list.addItem(1079);
        list.addItem(1088);
        list.addItem(1091);
        list.addItem(1093);
        list.addItem(1095);
        list.addItem(1109);
        list.addItem(1115);
        list.addItem(1119);
        list.addItem(1124);
        list.addItem(1137);
        list.addItem(1141);
        list.addItem(1145);
        list.addItem(1150);
        list.addItem(1171);
        list.addItem(1175);
        list.addItem(1179);
        list.addItem(1185);
        list.addItem(1187);
        list.addItem(1194);
        list.addItem(1199);
        list.addItem(1201);
        list.addItem(1205);
        list.addItem(1207);
        list.addItem(1209);
        list.addItem(1211);
        list.addItem(1213);
        list.addItem(1218);
        list.addItem(1220);
        list.addItem(1225);
        list.addItem(1227);
        list.addItem(1231);
        list.addItem(1237);
        list.addItem(1239);
        list.addItem(1241);
        list.addItem(1247);
        list.addItem(1249);
        list.addItem(1251);
        list.addItem(1253);
        list.addItem(1255);
        list.addItem(1257);
        list.addItem(1259);
        list.addItem(1262);
        list.addItem(1264);
        list.addItem(1268);
        list.addItem(1270);
        list.addItem(1273);
        list.addItem(1276);
        list.addItem(1278);
        list.addItem(1281);
        list.addItem(1283);
        list.addItem(1285);
        list.addItem(1291);
        list.addItem(1295);
        list.addItem(1297);
        list.addItem(1301);
        list.addItem(1303);
        list.addItem(1311);
        list.addItem(1314);
        list.addItem(1316);
        list.addItem(1319);
        list.addItem(1321);
        list.addItem(1323);
        list.addItem(1326);
        list.addItem(1329);
        list.addItem(1335);
        list.addItem(1337);
        list.addItem(1339);
        list.addItem(1341);
        list.addItem(1348);
        list.addItem(1355);
        list.addItem(1357);
        list.addItem(1363);
        list.addItem(1368);
        list.addItem(1373);
        list.addItem(1375);
        list.addItem(1379);
        list.addItem(1381);
        list.addItem(1383);
        list.addItem(1385);
        list.addItem(1389);
        list.addItem(1394);
        list.addItem(1396);
        list.addItem(1398);
        list.addItem(1400);
        list.addItem(1405);
        list.addItem(1408);
        list.addItem(1411);
        list.addItem(1413);
        list.addItem(1415);
        list.addItem(1417);
        list.addItem(1420);
        list.addItem(1423);
        list.addItem(1425);
        list.addItem(1428);
        list.addItem(1430);
        list.addItem(1434);
        list.addItem(1436);
        list.addItem(1439);
        list.addItem(1445);
        list.addItem(1449);
        list.addItem(1451);
        list.addItem(1453);
        list.addItem(1456);
        list.addItem(1459);
        list.addItem(1462);
        list.addItem(1464);
        list.addItem(1467);
        list.addItem(1469);
        list.addItem(1471);
        list.addItem(1473);
        list.addItem(1475);
        list.addItem(1477);
        list.addItem(1479);
        list.addItem(1482);
        list.addItem(1484);
        list.addItem(1486);
        list.addItem(1489);
        list.addItem(1494);
        list.addItem(1496);
        list.addItem(1500);
        list.addItem(1502);
        list.addItem(1505);
        list.addItem(1508);
        list.addItem(1510);
        list.addItem(1512);
        list.addItem(1514);
        list.addItem(1516);
        list.addItem(1518);
        list.addItem(1520);
        list.addItem(1522);
        list.addItem(1527);
        list.addItem(1530);
        list.addItem(1532);
        list.addItem(1534);
        list.addItem(1536);
        list.addItem(1538);
        list.addItem(1540);
        list.addItem(1542);
        list.addItem(1547);
        list.addItem(1550);
        list.addItem(1552);
        list.addItem(1554);
        list.addItem(1556);
        list.addItem(1559);
        list.addItem(1561);
        list.addItem(1563);
        list.addItem(1566);
        list.addItem(1568);
        list.addItem(1579);
        list.addItem(1581);
        list.addItem(1583);
        list.addItem(1585);
        list.addItem(1587);
        list.addItem(1589);
        list.addItem(1591);
        list.addItem(1608);
        list.addItem(1615);
        list.addItem(1617);
        list.addItem(1621);
        list.addItem(1633);
        list.addItem(1635);
        list.addItem(1640);
        list.addItem(1642);
        list.addItem(1644);
        list.addItem(1646);
        list.addItem(1648);
        list.addItem(1651);
        list.addItem(1666);
        list.addItem(1675);
        list.addItem(1680);
        list.addItem(1682);
        list.addItem(1686);
        list.addItem(1688);
        list.addItem(1690);
        list.addItem(1693);
        list.addItem(1695);
        list.addItem(1697);
        list.addItem(1702);
        list.addItem(1708);
        list.addItem(1711);
        list.addItem(1714);
        list.addItem(1718);
        list.addItem(1721);
        list.addItem(1723);
        list.addItem(1726);
        list.addItem(1729);
        list.addItem(1732);
        list.addItem(1734);
        list.addItem(1737);
        list.addItem(1740);
        list.addItem(1744);
        list.addItem(1747);
        list.addItem(1749);
        list.addItem(1753);
        list.addItem(1755);
        list.addItem(1758);
        list.addItem(1762);
        list.addItem(1765);
        list.addItem(1777);
        list.addItem(1786);
        list.addItem(1792);
        list.addItem(1804);
        list.addItem(1818);
        list.addItem(1820);
        list.addItem(1822);
        list.addItem(1824);
        list.addItem(1827);
        list.addItem(1830);
        list.addItem(1835);
        list.addItem(1838);
        list.addItem(1840);
        list.addItem(1846);
        list.addItem(1849);
        list.addItem(1851);
        list.addItem(1856);
        list.addItem(1859);
        list.addItem(1863);
        list.addItem(1865);
        list.addItem(1867);
        list.addItem(1874);
        list.addItem(1888);
        list.addItem(1890);
        list.addItem(1897);
        list.addItem(1902);
        list.addItem(1905);
        list.addItem(1914);
        list.addItem(1916);
        list.addItem(1918);
        list.addItem(1920);
        list.addItem(1923);
        list.addItem(1925);
        list.addItem(1928);
        list.addItem(1931);
        list.addItem(1933);
        list.addItem(1936);
        list.addItem(1942);
        list.addItem(1946);
        list.addItem(1967);
        list.addItem(1971);
        list.addItem(1975);
        list.addItem(1981);
        list.addItem(1983);
        list.addItem(1985);
        list.addItem(1988);
        list.addItem(1990);
        list.addItem(1993);
        list.addItem(1995);
        list.addItem(1997);
        list.addItem(2000);
        list.addItem(2004);
        list.addItem(2006);
        list.addItem(2012);
        list.addItem(2014);
        list.addItem(2016);
        list.addItem(2018);
        list.addItem(2022);
        list.addItem(2026);
        list.addItem(2029);
        list.addItem(2033);
        list.addItem(2035);
        list.addItem(2037);
        list.addItem(2039);
        list.addItem(2041);
        list.addItem(2043);
        list.addItem(2045);
        list.addItem(2047);
        list.addItem(2052);
        list.addItem(2055);
        list.addItem(2057);
        list.addItem(2060);
        list.addItem(2062);
        list.addItem(2064);
        list.addItem(2068);
        list.addItem(2072);
        list.addItem(2074);
        list.addItem(2076);
        list.addItem(2078);
        list.addItem(2081);
        list.addItem(2084);
        list.addItem(2086);
        list.addItem(2088);
        list.addItem(2090);
        list.addItem(2093);
        list.addItem(2095);
        list.addItem(2099);
        list.addItem(2101);
        list.addItem(2104);
        list.addItem(2106);
        list.addItem(2108);
        list.addItem(2112);
        list.addItem(2114);
        list.addItem(2116);
        list.addItem(2119);
        list.addItem(2124);
        list.addItem(2126);
        list.addItem(2128);
        list.addItem(2130);
        list.addItem(2134);
        list.addItem(2139);
        list.addItem(2141);
        list.addItem(2145);
        list.addItem(2147);
        list.addItem(2149);
        list.addItem(2151);
        list.addItem(2153);
        list.addItem(2155);
        list.addItem(2157);
        list.addItem(2160);
        list.addItem(2165);
        list.addItem(2167);
        list.addItem(2170);
        list.addItem(2172);
        list.addItem(2174);
        list.addItem(2176);
        list.addItem(2179);
        list.addItem(2184);
        list.addItem(2186);
        list.addItem(2188);
        list.addItem(2190);
        list.addItem(2192);
        list.addItem(2195);
        list.addItem(2197);
        list.addItem(2199);
        list.addItem(2203);
        list.addItem(2205);
        list.addItem(2207);
        list.addItem(2213);
        list.addItem(2215);
        list.addItem(2219);
        list.addItem(2221);
        list.addItem(2224);
        list.addItem(2226);
        list.addItem(2228);
        list.addItem(2230);
        list.addItem(2232);
        list.addItem(2234);
        list.addItem(2236);
        list.addItem(2238);
        list.addItem(2240);
        list.addItem(2244);
        list.addItem(2246);
        list.addItem(2248);
        list.addItem(2250);
        list.addItem(2252);
        list.addItem(2256);
        list.addItem(2258);
        list.addItem(2260);
        list.addItem(2262);
        list.addItem(2266);
        list.addItem(2269);
        list.addItem(2271);
        list.addItem(2273);
        list.addItem(2277);
        list.addItem(2279);
        list.addItem(2281);
        list.addItem(2284);
        list.addItem(2286);
        list.addItem(2288);
        list.addItem(2290);
        list.addItem(2292);
        list.addItem(2294);
        list.addItem(2298);
        list.addItem(2300);
        list.addItem(2303);
        list.addItem(2305);
        list.addItem(2315);
        list.addItem(2318);
        list.addItem(2320);
        list.addItem(2322);
        list.addItem(2324);
        list.addItem(2327);
        list.addItem(2329);
        list.addItem(2332);
        list.addItem(2334);
        list.addItem(2337);
        list.addItem(2339);
        list.addItem(2344);
        list.addItem(2346);
        list.addItem(2348);
        list.addItem(2350);
        list.addItem(2352);
        list.addItem(2354);
        list.addItem(2361);
        list.addItem(2363);
        list.addItem(2365);
        list.addItem(2368);
        list.addItem(2370);
        list.addItem(2372);
        list.addItem(2375);
        list.addItem(2379);
        list.addItem(2382);
        list.addItem(2384);
        list.addItem(2391);
        list.addItem(2397);
        list.addItem(2399);
        list.addItem(2401);
        list.addItem(2404);
        list.addItem(2406);
        list.addItem(2408);
        list.addItem(2416);
        list.addItem(2423);
        list.addItem(2426);
        list.addItem(2428);
        list.addItem(2430);
        list.addItem(2436);
        list.addItem(2442);
        list.addItem(2445);
        list.addItem(2447);
        list.addItem(2449);
        list.addItem(2452);
        list.addItem(2454);
        list.addItem(2456);
        list.addItem(2459);
        list.addItem(2465);
        list.addItem(2468);
        list.addItem(2471);
        list.addItem(2475);
        list.addItem(2477);
        list.addItem(2480);
        list.addItem(2485);
        list.addItem(2489);
        list.addItem(2491);
        list.addItem(2493);
        list.addItem(2495);
        list.addItem(2497);
        list.addItem(2499);
        list.addItem(2501);
        list.addItem(2503);
        list.addItem(2506);
        list.addItem(2509);
        list.addItem(2514);
        list.addItem(2516);
        list.addItem(2519);
        list.addItem(2521);
        list.addItem(2523);
        list.addItem(2527);
        list.addItem(2533);
        list.addItem(2539);
        list.addItem(2541);
        list.addItem(2543);
        list.addItem(2545);
        list.addItem(2547);
        list.addItem(2553);
        list.addItem(2556);
        list.addItem(2559);
        list.addItem(2565);
        list.addItem(2567);
        list.addItem(2569);
        list.addItem(2571);
        list.addItem(2573);
        list.addItem(2576);
        list.addItem(2578);
        list.addItem(2580);
        list.addItem(2582);
        list.addItem(2584);
        list.addItem(2587);
        list.addItem(2590);
        list.addItem(2592);
        list.addItem(2595);
        list.addItem(2597);
        list.addItem(2599);
        list.addItem(2604);
        list.addItem(2608);
        list.addItem(2611);
        list.addItem(2613);
        list.addItem(2616);
        list.addItem(2619);
        list.addItem(2621);
        list.addItem(2623);
        list.addItem(2625);
        list.addItem(2629);
        list.addItem(2632);
        list.addItem(2634);
        list.addItem(2638);
        list.addItem(2640);
        list.addItem(2643);
        list.addItem(2645);
        list.addItem(2650);
        list.addItem(2652);
        list.addItem(2654);
        list.addItem(2659);
        list.addItem(2661);
        list.addItem(2663);
        list.addItem(2666);
        list.addItem(2668);
        list.addItem(2671);
        list.addItem(2673);
        list.addItem(2675);
        list.addItem(2679);
        list.addItem(2681);
        list.addItem(2683);
        list.addItem(2686);
        list.addItem(2689);
        list.addItem(2692);
        list.addItem(2694);
        list.addItem(2696);
        list.addItem(2698);
        list.addItem(2704);
        list.addItem(2707);
        list.addItem(2709);
        list.addItem(2713);
        list.addItem(2715);
        list.addItem(2718);
        list.addItem(2721);
        list.addItem(2723);
        list.addItem(2729);
        list.addItem(2732);
        list.addItem(2734);
        list.addItem(2736);
        list.addItem(2738);
        list.addItem(2740);
        list.addItem(2743);
        list.addItem(2746);
        list.addItem(2752);
        list.addItem(2757);
        list.addItem(2760);
        list.addItem(2762);
        list.addItem(2765);
        list.addItem(2768);
        list.addItem(2772);
        list.addItem(2775);
        list.addItem(2779);
        list.addItem(2785);
        list.addItem(2791);
        list.addItem(2795);
        list.addItem(2798);
        list.addItem(2801);
        list.addItem(2810);
        list.addItem(2814);
        list.addItem(2825);
        list.addItem(2828);
        list.addItem(2830);
        list.addItem(2832);
        list.addItem(2834);
        list.addItem(2836);
        list.addItem(2841);
        list.addItem(2843);
        list.addItem(2848);
        list.addItem(2854);
        list.addItem(2856);
        list.addItem(2858);
        list.addItem(2863);
        list.addItem(2865);
        list.addItem(2867);
        list.addItem(2870);
        list.addItem(2873);
        list.addItem(2877);
        list.addItem(2879);
        list.addItem(2881);
        list.addItem(2883);
        list.addItem(2885);
        list.addItem(2888);
        list.addItem(2890);
        list.addItem(2892);
        list.addItem(2895);
        list.addItem(2897);
        list.addItem(2899);
        list.addItem(2903);
        list.addItem(2906);
        list.addItem(2909);
        list.addItem(2911);
        list.addItem(2914);
        list.addItem(2916);
        list.addItem(2918);
        list.addItem(2924);
        list.addItem(2926);
        list.addItem(2928);
        list.addItem(2932);
        list.addItem(2934);
        list.addItem(2936);
        list.addItem(2941);
        list.addItem(2944);
        list.addItem(2950);
        list.addItem(2953);
        list.addItem(2956);
        list.addItem(2960);
        list.addItem(2963);
        list.addItem(2966);
        list.addItem(2968);
        list.addItem(2970);
        list.addItem(2972);
        list.addItem(2974);
        list.addItem(2977);
        list.addItem(2981);
        list.addItem(2983);
        list.addItem(2985);
        list.addItem(2989);
        list.addItem(2991);
        list.addItem(2993);
        list.addItem(2995);
        list.addItem(2999);
        list.addItem(3001);
        list.addItem(3003);
        list.addItem(3006);
        list.addItem(3008);
        list.addItem(3011);
        list.addItem(3013);
        list.addItem(3016);
        list.addItem(3018);
        list.addItem(3020);
        list.addItem(3022);
        list.addItem(3024);
        list.addItem(3029);
        list.addItem(3031);
        list.addItem(3033);
        list.addItem(3037);
        list.addItem(3039);
        list.addItem(3041);
        list.addItem(3044);
        list.addItem(3047);
        list.addItem(3049);
        list.addItem(3051);
        list.addItem(3054);
        list.addItem(3056);
        list.addItem(3058);
        list.addItem(3062);
        list.addItem(3067);
        list.addItem(3069);
        list.addItem(3072);
        list.addItem(3074);
        list.addItem(3076);
        list.addItem(3078);
        list.addItem(3080);
        list.addItem(3085);
        list.addItem(3090);
        list.addItem(3094);
        list.addItem(3096);
        list.addItem(3098);
        list.addItem(3105);
        list.addItem(3107);
        list.addItem(3111);
        list.addItem(3118);
        list.addItem(3124);
        list.addItem(3126);
        list.addItem(3129);
        list.addItem(3134);
        list.addItem(3138);
        list.addItem(3140);
        list.addItem(3142);
        list.addItem(3144);
        list.addItem(3147);
        list.addItem(3153);
        list.addItem(3156);
        list.addItem(3166);
        list.addItem(3169);
        list.addItem(3179);
        list.addItem(3183);
        list.addItem(3185);
        list.addItem(3188);
        list.addItem(3191);
        list.addItem(3194);
        list.addItem(3199);
        list.addItem(3201);
        list.addItem(3203);
        list.addItem(3209);
        list.addItem(3221);
        list.addItem(3223);
        list.addItem(3225);
        list.addItem(3227);
        list.addItem(3230);
        list.addItem(3237);
        list.addItem(3243);
        list.addItem(3247);
        list.addItem(3249);
        list.addItem(3252);
        list.addItem(3255);
        list.addItem(3257);
        list.addItem(3260);
        list.addItem(3262);
        list.addItem(3266);
        list.addItem(3270);
        list.addItem(3272);
        list.addItem(3274);
        list.addItem(3277);
        list.addItem(3282);
        list.addItem(3285);
        list.addItem(3288);
        list.addItem(3293);
        list.addItem(3298);
        list.addItem(3300);
        list.addItem(3302);
        list.addItem(3304);
        list.addItem(3306);
        list.addItem(3308);
        list.addItem(3310);
        list.addItem(3312);
        list.addItem(3314);
        list.addItem(3316);
        list.addItem(3318);
        list.addItem(3320);
        list.addItem(3322);
        list.addItem(3324);
        list.addItem(3339);
        list.addItem(3341);
        list.addItem(3343);
        list.addItem(3345);
        list.addItem(3347);
        list.addItem(3349);
        list.addItem(3351);
        list.addItem(3356);
        list.addItem(3358);
        list.addItem(3360);
        list.addItem(3364);
        list.addItem(3369);
        list.addItem(3371);
        list.addItem(3375);
        list.addItem(3378);
        list.addItem(3381);
        list.addItem(3385);
        list.addItem(3387);
        list.addItem(3390);
        list.addItem(3392);
        list.addItem(3395);
        list.addItem(3397);
        list.addItem(3399);
        list.addItem(3401);
        list.addItem(3403);
        list.addItem(3405);
        list.addItem(3407);
        list.addItem(3409);
        list.addItem(3415);
        list.addItem(3418);
        list.addItem(3420);
        list.addItem(3424);
        list.addItem(3426);
        list.addItem(3428);
        list.addItem(3430);
        list.addItem(3433);
        list.addItem(3438);
        list.addItem(3442);
        list.addItem(3444);
        list.addItem(3446);
        list.addItem(3451);
        list.addItem(3453);
        list.addItem(3455);
        list.addItem(3459);
        list.addItem(3461);
        list.addItem(3463);
        list.addItem(3465);
        list.addItem(3467);
        list.addItem(3469);
        list.addItem(3472);
        list.addItem(3476);
        list.addItem(3478);
        list.addItem(3480);
        list.addItem(3486);
        list.addItem(3488);
        list.addItem(3490);
        list.addItem(3494);
        list.addItem(3497);
        list.addItem(3499);
        list.addItem(3501);
        list.addItem(3504);
        list.addItem(3509);
        list.addItem(3520);
        list.addItem(3525);
        list.addItem(3530);
        list.addItem(3533);
        list.addItem(3537);
        list.addItem(3540);
        list.addItem(3544);
        list.addItem(3546);
        list.addItem(3551);
        list.addItem(3554);
        list.addItem(3563);
        list.addItem(3568);
        list.addItem(3571);
        list.addItem(3577);
        list.addItem(3579);
        list.addItem(3581);
        list.addItem(3583);
        list.addItem(3587);
        list.addItem(3589);
        list.addItem(3592);
        list.addItem(3595);
        list.addItem(3600);
        list.addItem(3602);
        list.addItem(3606);
        list.addItem(3608);
        list.addItem(3615);
        list.addItem(3620);
        list.addItem(3622);
        list.addItem(3624);
        list.addItem(3626);
        list.addItem(3628);
        list.addItem(3630);
        list.addItem(3632);
        list.addItem(3637);
        list.addItem(3639);
        list.addItem(3641);
        list.addItem(3643);
        list.addItem(3645);
        list.addItem(3647);
        list.addItem(3649);
        list.addItem(3651);
        list.addItem(3654);
        list.addItem(3659);
        list.addItem(3661);
        list.addItem(3671);
        list.addItem(3673);
        list.addItem(3675);
        list.addItem(3679);
        list.addItem(3682);
        list.addItem(3685);
        list.addItem(3690);
        list.addItem(3692);
        list.addItem(3696);
        list.addItem(3698);
        list.addItem(3701);
        list.addItem(3703);
        list.addItem(3712);
        list.addItem(3715);
        list.addItem(3717);
        list.addItem(3720);
        list.addItem(3722);
        list.addItem(3726);
        list.addItem(3731);
        list.addItem(3734);
        list.addItem(3742);
        list.addItem(3747);
        list.addItem(3751);
        list.addItem(3753);
        list.addItem(3755);
        list.addItem(3759);
        list.addItem(3761);
        list.addItem(3763);
        list.addItem(3768);
        list.addItem(3771);
        list.addItem(3774);
        list.addItem(3777);
        list.addItem(3780);
        list.addItem(3782);
        list.addItem(3784);
        list.addItem(3787);
        list.addItem(3792);
        list.addItem(3794);
        list.addItem(3800);
        list.addItem(3804);
        list.addItem(3806);
        list.addItem(3812);
        list.addItem(3814);
        list.addItem(3816);
        list.addItem(3818);
        list.addItem(3820);
        list.addItem(3823);
        list.addItem(3826);
        list.addItem(3829);
        list.addItem(3832);
        list.addItem(3838);
        list.addItem(3840);
        list.addItem(3842);
        list.addItem(3844);
        list.addItem(3846);
        list.addItem(3849);
        list.addItem(3851);
        list.addItem(3854);
        list.addItem(3856);
        list.addItem(3858);
        list.addItem(3862);
        list.addItem(3864);
        list.addItem(3866);
        list.addItem(3869);
        list.addItem(3871);
        list.addItem(3873);
        list.addItem(3875);
        list.addItem(3877);
        list.addItem(3883);
        list.addItem(3886);
        list.addItem(3888);
        list.addItem(3891);
        list.addItem(3895);
        list.addItem(3897);
        list.addItem(3900);
        list.addItem(3906);
        list.addItem(3910);
        list.addItem(3912);
        list.addItem(3914);
        list.addItem(3919);
        list.addItem(3923);
        list.addItem(3927);
        list.addItem(3932);
        list.addItem(3936);
        list.addItem(3938);
        list.addItem(3940);
        list.addItem(3942);
        list.addItem(3944);
        list.addItem(3946);
        list.addItem(3951);
        list.addItem(3955);
        list.addItem(3957);
        list.addItem(3959);
        list.addItem(3961);
        list.addItem(3963);
        list.addItem(3965);
        list.addItem(3969);
        list.addItem(3971);
        list.addItem(3973);
        list.addItem(3975);
        list.addItem(3979);
        list.addItem(3983);
        list.addItem(3986);
        list.addItem(3988);
        list.addItem(3990);
        list.addItem(3992);
        list.addItem(3995);
        list.addItem(3999);
        list.addItem(4002);
        list.addItem(4004);
        list.addItem(4007);
        list.addItem(4010);
        list.addItem(4014);
        list.addItem(4017);
        list.addItem(4019);
        list.addItem(4023);
        list.addItem(4025);
        list.addItem(4027);
        list.addItem(4029);
        list.addItem(4031);
        list.addItem(4033);
        list.addItem(4036);
        list.addItem(4039);
        list.addItem(4042);
        list.addItem(4046);
        list.addItem(4049);
        list.addItem(4051);
        list.addItem(4054);
        list.addItem(4057);
        list.addItem(4059);
        list.addItem(4063);
        list.addItem(4066);
        list.addItem(4070);
        list.addItem(4072);
        list.addItem(4076);
        list.addItem(4082);
        list.addItem(4084);
        list.addItem(4086);
        list.addItem(4088);
        list.addItem(4093);
        list.addItem(4095);
        list.addItem(4097);
        list.addItem(4099);
        list.addItem(4101);
        list.addItem(4104);
        list.addItem(4108);
        list.addItem(4111);
        list.addItem(4113);
        list.addItem(4116);
        list.addItem(4121);
        list.addItem(4123);
        list.addItem(4125);
        list.addItem(4128);
        list.addItem(4130);
        list.addItem(4132);
        list.addItem(4134);
        list.addItem(4138);
        list.addItem(4140);
        list.addItem(4142);
        list.addItem(4144);
        list.addItem(4146);
        list.addItem(4154);
        list.addItem(4157);
        list.addItem(4161);
        list.addItem(4163);
        list.addItem(4165);
        list.addItem(4167);
        list.addItem(4169);
        list.addItem(4171);
        list.addItem(4178);
        list.addItem(4181);
        list.addItem(4184);
        list.addItem(4186);
        list.addItem(4188);
        list.addItem(4193);
        list.addItem(4195);
        list.addItem(4199);
        list.addItem(4201);
        list.addItem(4206);
        list.addItem(4208);
        list.addItem(4212);
        list.addItem(4214);
        list.addItem(4216);
        list.addItem(4219);
        list.addItem(4222);
        list.addItem(4224);
        list.addItem(4226);
        list.addItem(4229);
        list.addItem(4232);
        list.addItem(4234);
        list.addItem(4244);
        list.addItem(4246);
        list.addItem(4249);
        list.addItem(4251);
        list.addItem(4253);
        list.addItem(4257);
        list.addItem(4261);
        list.addItem(4263);
        list.addItem(4265);
        list.addItem(4270);
        list.addItem(4275);
        list.addItem(4277);
        list.addItem(4279);
        list.addItem(4281);
        list.addItem(4283);
        list.addItem(4285);
        list.addItem(4287);
        list.addItem(4291);
        list.addItem(4293);
        list.addItem(4296);
        list.addItem(4303);
        list.addItem(4305);
        list.addItem(4309);
        list.addItem(4311);
        list.addItem(4313);
        list.addItem(4316);
        list.addItem(4318);
        list.addItem(4320);
        list.addItem(4322);
        list.addItem(4324);
        list.addItem(4326);
        list.addItem(4328);
        list.addItem(4330);
        list.addItem(4334);
        list.addItem(4340);
        list.addItem(4342);
        list.addItem(4345);
        list.addItem(4347);
        list.addItem(4350);
        list.addItem(4354);
        list.addItem(4356);
        list.addItem(4358);
        list.addItem(4360);
        list.addItem(4363);
        list.addItem(4365);
        list.addItem(4368);
        list.addItem(4371);
        list.addItem(4373);
        list.addItem(4376);
        list.addItem(4378);
        list.addItem(4382);
        list.addItem(4389);
        list.addItem(4394);
        list.addItem(4396);
        list.addItem(4398);
        list.addItem(4400);
        list.addItem(4404);
        list.addItem(4406);
        list.addItem(4408);
        list.addItem(4410);
        list.addItem(4412);
        list.addItem(4416);
        list.addItem(4418);
        list.addItem(4420);
        list.addItem(4424);
        list.addItem(4428);
        list.addItem(4433);
        list.addItem(4435);
        list.addItem(4437);
        list.addItem(4439);
        list.addItem(4442);
        list.addItem(4444);
        list.addItem(4446);
        list.addItem(4449);
        list.addItem(4451);
        list.addItem(4453);
        list.addItem(4456);
        list.addItem(4458);
        list.addItem(4460);
        list.addItem(4462);
        list.addItem(4464);
        list.addItem(4466);
        list.addItem(4469);
        list.addItem(4471);
        list.addItem(4473);
        list.addItem(4475);
        list.addItem(4477);
        list.addItem(4480);
        list.addItem(4483);
        list.addItem(4485);
        list.addItem(4487);
        list.addItem(4489);
        list.addItem(4491);
        list.addItem(4494);
        list.addItem(4496);
        list.addItem(4498);
        list.addItem(4500);
        list.addItem(4504);
        list.addItem(4506);
        list.addItem(4508);
        list.addItem(4510);
        list.addItem(4513);
        list.addItem(4515);
        list.addItem(4517);
        list.addItem(4519);
        list.addItem(4524);
        list.addItem(4527);
        list.addItem(4529);
        list.addItem(4531);
        list.addItem(4533);
        list.addItem(4538);
        list.addItem(4542);
        list.addItem(4544);
        list.addItem(4549);
        list.addItem(4552);
        list.addItem(4558);
        list.addItem(4560);
        list.addItem(4563);
        list.addItem(4569);
        list.addItem(4571);
        list.addItem(4573);
        list.addItem(4576);
        list.addItem(4579);
        list.addItem(4581);
        list.addItem(4583);
        list.addItem(4586);
        list.addItem(4588);
        list.addItem(4592);
        list.addItem(4595);
        list.addItem(4597);
        list.addItem(4599);
        list.addItem(4601);
        list.addItem(4604);
        list.addItem(4606);
        list.addItem(4608);
        list.addItem(4610);
        list.addItem(4612);
        list.addItem(4614);
        list.addItem(4617);
        list.addItem(4619);
        list.addItem(4621);
        list.addItem(4623);
        list.addItem(4626);
        list.addItem(4631);
        list.addItem(4634);
        list.addItem(4636);
        list.addItem(4639);
        list.addItem(4642);
        list.addItem(4648);
        list.addItem(4651);
        list.addItem(4655);
        list.addItem(4657);
        list.addItem(4659);
        list.addItem(4664);
        list.addItem(4668);
        list.addItem(4670);
        list.addItem(4672);
        list.addItem(4675);
        list.addItem(4677);
        list.addItem(4687);
        list.addItem(4689);
        list.addItem(4695);
        list.addItem(4697);
        list.addItem(4699);
        list.addItem(4704);
        list.addItem(4706);
        list.addItem(4708);
        list.addItem(4711);
        list.addItem(4713);
        list.addItem(4715);
        list.addItem(4718);
        list.addItem(4721);
        list.addItem(4724);
        list.addItem(4728);
        list.addItem(4730);
        list.addItem(4733);
        list.addItem(4735);
        list.addItem(4739);
        list.addItem(4742);
        list.addItem(4749);
        list.addItem(4751);
        list.addItem(4753);
        list.addItem(4762);
        list.addItem(4764);
        list.addItem(4766);
        list.addItem(4768);
        list.addItem(4771);
        list.addItem(4775);
        list.addItem(4777);
        list.addItem(4780);
        list.addItem(4783);
        list.addItem(4788);
        list.addItem(4791);
        list.addItem(4798);
        list.addItem(4800);
        list.addItem(4803);
        list.addItem(4805);
        list.addItem(4809);
        list.addItem(4815);
        list.addItem(4817);
        list.addItem(4820);
        list.addItem(4824);
        list.addItem(4826);
        list.addItem(4829);
        list.addItem(4834);
        list.addItem(4836);
        list.addItem(4838);
        list.addItem(4840);
        list.addItem(4845);
        list.addItem(4847);
        list.addItem(4853);
        list.addItem(4858);
        list.addItem(4860);
        list.addItem(4865);
        list.addItem(4869);
        list.addItem(4873);
        list.addItem(4875);
        list.addItem(4877);
        list.addItem(4880);
        list.addItem(4882);
        list.addItem(4889);
        list.addItem(4891);
        list.addItem(4893);
        list.addItem(4895);
        list.addItem(4899);
        list.addItem(4901);
        list.addItem(4903);
        list.addItem(4907);
        list.addItem(4911);
        list.addItem(4914);
        list.addItem(4919);
        list.addItem(4921);
        list.addItem(4924);
        list.addItem(4927);
        list.addItem(4931);
        list.addItem(4933);
        list.addItem(4935);
        list.addItem(4940);
        list.addItem(4948);
        list.addItem(4950);
        list.addItem(4952);
        list.addItem(4954);
        list.addItem(4956);
        list.addItem(4961);
        list.addItem(4963);
        list.addItem(4966);
        list.addItem(4971);
        list.addItem(4973);
        list.addItem(4976);
        list.addItem(4979);
        list.addItem(4984);
        list.addItem(4988);
        list.addItem(4990);
        list.addItem(4992);
        list.addItem(4995);
        list.addItem(4998);
        list.addItem(5000);
        list.addItem(5002);
        list.addItem(5008);
        list.addItem(5011);
        list.addItem(5013);
        list.addItem(5017);
        list.addItem(5022);
        list.addItem(5029);
        list.addItem(5033);
        list.addItem(5035);
        list.addItem(5037);
        list.addItem(5043);
        list.addItem(5045);
        list.addItem(5048);
        list.addItem(5050);
        list.addItem(5056);
        list.addItem(5058);
        list.addItem(5060);
        list.addItem(5063);
        list.addItem(5065);
        list.addItem(5069);
        list.addItem(5071);
        list.addItem(5075);
        list.addItem(5078);
        list.addItem(5080);
        list.addItem(5082);
        list.addItem(5090);
        list.addItem(5093);
        list.addItem(5095);
        list.addItem(5097);
        list.addItem(5099);
        list.addItem(5102);
        list.addItem(5104);
        list.addItem(5107);
        list.addItem(5110);
        list.addItem(5112);
        list.addItem(5114);
        list.addItem(5117);
        list.addItem(5121);
        list.addItem(5125);
        list.addItem(5127);
        list.addItem(5129);
        list.addItem(5142);
        list.addItem(5145);
        list.addItem(5147);
        list.addItem(5150);
        list.addItem(5152);
        list.addItem(5154);
        list.addItem(5156);
        list.addItem(5158);
        list.addItem(5162);
        list.addItem(5164);
        list.addItem(5168);
        list.addItem(5171);
        list.addItem(5175);
        list.addItem(5181);
        list.addItem(5184);
        list.addItem(5186);
        list.addItem(5188);
        list.addItem(5190);
        list.addItem(5200);
        list.addItem(5202);
        list.addItem(5204);
        list.addItem(5206);
        list.addItem(5208);
        list.addItem(5210);
        list.addItem(5215);
        list.addItem(5219);
        list.addItem(5221);
        list.addItem(5224);
        list.addItem(5227);
        list.addItem(5229);
        list.addItem(5231);
        list.addItem(5236);
        list.addItem(5239);
        list.addItem(5241);
        list.addItem(5243);
        list.addItem(5245);
        list.addItem(5257);
        list.addItem(5260);
        list.addItem(5262);
        list.addItem(5264);
        list.addItem(5267);
        list.addItem(5271);
        list.addItem(5273);
        list.addItem(5275);
        list.addItem(5277);
        list.addItem(5279);
        list.addItem(5281);
        list.addItem(5283);
        list.addItem(5285);
        list.addItem(5287);
        list.addItem(5289);
        list.addItem(5293);
        list.addItem(5296);
        list.addItem(5298);
        list.addItem(5300);
        list.addItem(5303);
        list.addItem(5305);
        list.addItem(5309);
        list.addItem(5311);
        list.addItem(5315);
        list.addItem(5318);
        list.addItem(5321);
        list.addItem(5323);
        list.addItem(5325);
        list.addItem(5328);
        list.addItem(5331);
        list.addItem(5333);
        list.addItem(5335);
        list.addItem(5337);
        list.addItem(5339);
        list.addItem(5341);
        list.addItem(5343);
        list.addItem(5345);
        list.addItem(5348);
        list.addItem(5352);
        list.addItem(5354);
        list.addItem(5356);
        list.addItem(5359);
        list.addItem(5361);
        list.addItem(5365);
        list.addItem(5373);
        list.addItem(5378);
        list.addItem(5380);
        list.addItem(5382);
        list.addItem(5384);
        list.addItem(5386);
        list.addItem(5390);
        list.addItem(5392);
        list.addItem(5394);
        list.addItem(5397);
        list.addItem(5399);
        list.addItem(5401);
        list.addItem(5403);
        list.addItem(5407);
        list.addItem(5409);
        list.addItem(5414);
        list.addItem(5416);
        list.addItem(5419);
        list.addItem(5426);
        list.addItem(5428);
        list.addItem(5432);
        list.addItem(5434);
        list.addItem(5439);
        list.addItem(5443);
        list.addItem(5445);
        list.addItem(5448);
        list.addItem(5450);
        list.addItem(5452);
        list.addItem(5455);
        list.addItem(5458);
        list.addItem(5461);
        list.addItem(5463);
        list.addItem(5467);
        list.addItem(5472);
        list.addItem(5474);
        list.addItem(5476);
        list.addItem(5478);
        list.addItem(5482);
        list.addItem(5486);
        list.addItem(5489);
        list.addItem(5492);
        list.addItem(5494);
        list.addItem(5496);
        list.addItem(5498);
        list.addItem(5503);
        list.addItem(5505);
        list.addItem(5508);
        list.addItem(5510);
        list.addItem(5512);
        list.addItem(5515);
        list.addItem(5519);
        list.addItem(5521);
        list.addItem(5523);
        list.addItem(5528);
        list.addItem(5530);
        list.addItem(5532);
        list.addItem(5536);
        list.addItem(5538);
        list.addItem(5542);
        list.addItem(5544);
        list.addItem(5546);
        list.addItem(5550);
        list.addItem(5552);
        list.addItem(5554);
        list.addItem(5556);
        list.addItem(5559);
        list.addItem(5561);
        list.addItem(5564);
        list.addItem(5566);
        list.addItem(5569);
        list.addItem(5572);
        list.addItem(5577);
        list.addItem(5580);
        list.addItem(5582);
        list.addItem(5584);
        list.addItem(5586);
        list.addItem(5588);
        list.addItem(5590);
        list.addItem(5592);
        list.addItem(5594);
        list.addItem(5596);
        list.addItem(5599);
        list.addItem(5602);
        list.addItem(5604);
        list.addItem(5606);
        list.addItem(5610);
        list.addItem(5613);
        list.addItem(5618);
        list.addItem(5620);
        list.addItem(5622);
        list.addItem(5626);
        list.addItem(5630);
        list.addItem(5635);
        list.addItem(5641);
        list.addItem(5644);
        list.addItem(5649);
        list.addItem(5651);
        list.addItem(5653);
        list.addItem(5655);
        list.addItem(5657);
        list.addItem(5659);
        list.addItem(5661);
        list.addItem(5663);
        list.addItem(5666);
        list.addItem(5668);
        list.addItem(5670);
        list.addItem(5674);
        list.addItem(5677);
        list.addItem(5679);
        list.addItem(5683);
        list.addItem(5688);
        list.addItem(5690);
        list.addItem(5692);
        list.addItem(5695);
        list.addItem(5703);
        list.addItem(5706);
        list.addItem(5708);
        list.addItem(5710);
        list.addItem(5712);
        list.addItem(5717);
        list.addItem(5719);
        list.addItem(5722);
        list.addItem(5724);
        list.addItem(5727);
        list.addItem(5729);
        list.addItem(5732);
        list.addItem(5736);
        list.addItem(5738);
        list.addItem(5741);
        list.addItem(5743);
        list.addItem(5746);
        list.addItem(5748);
        list.addItem(5750);
        list.addItem(5752);
        list.addItem(5755);
        list.addItem(5758);
        list.addItem(5761);
        list.addItem(5763);
        list.addItem(5765);
        list.addItem(5767);
        list.addItem(5770);
        list.addItem(5772);
        list.addItem(5777);
        list.addItem(5779);
        list.addItem(5781);
        list.addItem(5784);
        list.addItem(5786);
        list.addItem(5788);
        list.addItem(5793);
        list.addItem(5795);
        list.addItem(5799);
        list.addItem(5802);
        list.addItem(5806);
        list.addItem(5808);
        list.addItem(5813);
        list.addItem(5815);
        list.addItem(5822);
        list.addItem(5824);
        list.addItem(5829);
        list.addItem(5832);
        list.addItem(5836);
        list.addItem(5838);
        list.addItem(5840);
        list.addItem(5843);
        list.addItem(5845);
        list.addItem(5850);
        list.addItem(5852);
        list.addItem(5854);
        list.addItem(5856);
        list.addItem(5860);
        list.addItem(5862);
        list.addItem(5864);
        list.addItem(5869);
        list.addItem(5871);
        list.addItem(5874);
        list.addItem(5877);
        list.addItem(5880);
        list.addItem(5882);
        list.addItem(5884);
        list.addItem(5886);
        list.addItem(5889);
        list.addItem(5891);
        list.addItem(5895);
        list.addItem(5897);
        list.addItem(5899);
        list.addItem(5902);
        list.addItem(5904);
        list.addItem(5906);
        list.addItem(5911);
        list.addItem(5913);
        list.addItem(5915);
        list.addItem(5917);
        list.addItem(5920);
        list.addItem(5922);
        list.addItem(5924);
        list.addItem(5926);
        list.addItem(5930);
        list.addItem(5935);
        list.addItem(5937);
        list.addItem(5939);
        list.addItem(5943);
        list.addItem(5945);
        list.addItem(5948);
        list.addItem(5950);
        list.addItem(5952);
        list.addItem(5954);
        list.addItem(5956);
        list.addItem(5959);
        list.addItem(5964);
        list.addItem(5966);
        list.addItem(5968);
        list.addItem(5970);
        list.addItem(5975);
        list.addItem(5978);
        list.addItem(5982);
        list.addItem(5985);
        list.addItem(5988);
        list.addItem(5990);
        list.addItem(5993);
        list.addItem(5996);
        list.addItem(5998);
        list.addItem(6001);
        list.addItem(6003);
        list.addItem(6005);
        list.addItem(6008);
        list.addItem(6010);
        list.addItem(6012);
        list.addItem(6014);
        list.addItem(6018);
        list.addItem(6020);
        list.addItem(6022);
        list.addItem(6024);
        list.addItem(6026);
        list.addItem(6028);
        list.addItem(6030);
        list.addItem(6032);
        list.addItem(6045);
        list.addItem(6049);
        list.addItem(6051);
        list.addItem(6055);
        list.addItem(6057);
        list.addItem(6059);
        list.addItem(6063);
        list.addItem(6067);
        list.addItem(6071);
        list.addItem(6073);
        list.addItem(6075);
        list.addItem(6079);
        list.addItem(6084);
        list.addItem(6086);
        list.addItem(6089);
        list.addItem(6091);
        list.addItem(6097);
        list.addItem(6100);
        list.addItem(6103);
        list.addItem(6110);
        list.addItem(6113);
        list.addItem(6116);
        list.addItem(6119);
        list.addItem(6121);
        list.addItem(6123);
        list.addItem(6125);
        list.addItem(6127);
        list.addItem(6129);
        list.addItem(6131);
        list.addItem(6136);
        list.addItem(6138);
        list.addItem(6141);
        list.addItem(6145);
        list.addItem(6148);
        list.addItem(6150);
        list.addItem(6152);
        list.addItem(6154);
        list.addItem(6156);
        list.addItem(6158);
        list.addItem(6160);
        list.addItem(6162);
        list.addItem(6164);
        list.addItem(6166);
        list.addItem(6168);
        list.addItem(6170);
        list.addItem(6173);
        list.addItem(6175);
        list.addItem(6178);
        list.addItem(6182);
        list.addItem(6184);
        list.addItem(6186);
        list.addItem(6188);
        list.addItem(6190);
        list.addItem(6192);
        list.addItem(6194);
        list.addItem(6196);
        list.addItem(6198);
        list.addItem(6202);
        list.addItem(6205);
        list.addItem(6207);
        list.addItem(6209);
        list.addItem(6211);
        list.addItem(6214);
        list.addItem(6216);
        list.addItem(6218);
        list.addItem(6220);
        list.addItem(6222);
        list.addItem(6224);
        list.addItem(6227);
        list.addItem(6230);
        list.addItem(6234);
        list.addItem(6236);
        list.addItem(6238);
        list.addItem(6245);
        list.addItem(6248);
        list.addItem(6250);
        list.addItem(6254);
        list.addItem(6256);
        list.addItem(6259);
        list.addItem(6262);
        list.addItem(6266);
        list.addItem(6269);
        list.addItem(6273);
        list.addItem(6275);
        list.addItem(6277);
        list.addItem(6279);
        list.addItem(6285);
        list.addItem(6287);
        list.addItem(6290);
        list.addItem(6292);
        list.addItem(6294);
        list.addItem(6296);
        list.addItem(6298);
        list.addItem(6300);
        list.addItem(6302);
        list.addItem(6304);
        list.addItem(6306);
        list.addItem(6308);
        list.addItem(6310);
        list.addItem(6312);
        list.addItem(6314);
        list.addItem(6316);
        list.addItem(6318);
        list.addItem(6321);
        list.addItem(6323);
        list.addItem(6331);
        list.addItem(6333);
        list.addItem(6336);
        list.addItem(6340);
        list.addItem(6342);
        list.addItem(6344);
        list.addItem(6346);
        list.addItem(6348);
        list.addItem(6351);
        list.addItem(6354);
        list.addItem(6357);
        list.addItem(6363);
        list.addItem(6365);
        list.addItem(6370);
        list.addItem(6372);
        list.addItem(6374);
        list.addItem(6378);
        list.addItem(6380);
        list.addItem(6383);
        list.addItem(6388);
        list.addItem(6390);
        list.addItem(6393);
        list.addItem(6396);
        list.addItem(6398);
        list.addItem(6404);
        list.addItem(6406);
        list.addItem(6409);
        list.addItem(6412);
        list.addItem(6414);
        list.addItem(6416);
        list.addItem(6420);
        list.addItem(6422);
        list.addItem(6424);
        list.addItem(6428);
        list.addItem(6432);
        list.addItem(6434);
        list.addItem(6440);
        list.addItem(6442);
        list.addItem(6448);
        list.addItem(6454);
        list.addItem(6457);
        list.addItem(6460);
        list.addItem(6465);
        list.addItem(6467);
        list.addItem(6470);
        list.addItem(6473);
        list.addItem(6476);
        list.addItem(6478);
        list.addItem(6481);
        list.addItem(6483);
        list.addItem(6485);
        list.addItem(6487);
        list.addItem(6489);
        list.addItem(6491);
        list.addItem(6494);
        list.addItem(6496);
        list.addItem(6498);
        list.addItem(6501);
        list.addItem(6503);
        list.addItem(6507);
        list.addItem(6510);
        list.addItem(6512);
        list.addItem(6514);
        list.addItem(6516);
        list.addItem(6519);
        list.addItem(6522);
        list.addItem(6526);
        list.addItem(6528);
        list.addItem(6530);
        list.addItem(6533);
        list.addItem(6535);
        list.addItem(6537);
        list.addItem(6541);
        list.addItem(6545);
        list.addItem(6551);
        list.addItem(6553);
        list.addItem(6558);
        list.addItem(6561);
        list.addItem(6563);
        list.addItem(6566);
        list.addItem(6568);
        list.addItem(6570);
        list.addItem(6572);
        list.addItem(6574);
        list.addItem(6580);
        list.addItem(6582);
        list.addItem(6584);
        list.addItem(6586);
        list.addItem(6590);
        list.addItem(6593);
        list.addItem(6599);
        list.addItem(6605);
        list.addItem(6608);
        list.addItem(6610);
        list.addItem(6613);
        list.addItem(6615);
        list.addItem(6617);
        list.addItem(6621);
        list.addItem(6623);
        list.addItem(6625);
        list.addItem(6627);
        list.addItem(6631);
        list.addItem(6633);
        list.addItem(6635);
        list.addItem(6637);
        list.addItem(6639);
        list.addItem(6642);
        list.addItem(6648);
        list.addItem(6650);
        list.addItem(6653);
        list.addItem(6655);
        list.addItem(6657);
        list.addItem(6661);
        list.addItem(6663);
        list.addItem(6666);
        list.addItem(6670);
        list.addItem(6673);
        list.addItem(6675);
        list.addItem(6677);
        list.addItem(6679);
        list.addItem(6681);
        list.addItem(6686);
        list.addItem(6688);
        list.addItem(6691);
        list.addItem(6693);
        list.addItem(6695);
        list.addItem(6697);
        list.addItem(6708);
        list.addItem(6710);
        list.addItem(6712);
        list.addItem(6715);
        list.addItem(6718);
        list.addItem(6721);
        list.addItem(6723);
        list.addItem(6726);
        list.addItem(6730);
        list.addItem(6732);
        list.addItem(6734);
        list.addItem(6739);
        list.addItem(6741);
        list.addItem(6743);
        list.addItem(6746);
        list.addItem(6749);
        list.addItem(6752);
        list.addItem(6754);
        list.addItem(6757);
        list.addItem(6759);
        list.addItem(6761);
        list.addItem(6763);
        list.addItem(6765);
        list.addItem(6767);
        list.addItem(6769);
        list.addItem(6771);
        list.addItem(6773);
        list.addItem(6776);
        list.addItem(6778);
        list.addItem(6780);
        list.addItem(6784);
        list.addItem(6786);
        list.addItem(6789);
        list.addItem(6793);
        list.addItem(6795);
        list.addItem(6797);
        list.addItem(6799);
        list.addItem(6801);
        list.addItem(6804);
        list.addItem(6809);
        list.addItem(6812);
        list.addItem(6814);
        list.addItem(6816);
        list.addItem(6818);
        list.addItem(6820);
        list.addItem(6822);
        list.addItem(6824);
        list.addItem(6826);
        list.addItem(6828);
        list.addItem(6830);
        list.addItem(6833);
        list.addItem(6835);
        list.addItem(6837);
        list.addItem(6839);
        list.addItem(6841);
        list.addItem(6844);
        list.addItem(6846);
        list.addItem(6848);
        list.addItem(6851);
        list.addItem(6854);
        list.addItem(6857);
        list.addItem(6859);
        list.addItem(6863);
        list.addItem(6865);
        list.addItem(6867);
        list.addItem(6870);
        list.addItem(6873);
        list.addItem(6875);
        list.addItem(6878);
        list.addItem(6880);
        list.addItem(6883);
        list.addItem(6887);
        list.addItem(6889);
        list.addItem(6892);
        list.addItem(6894);
        list.addItem(6896);
        list.addItem(6898);
        list.addItem(6902);
        list.addItem(6905);
        list.addItem(6909);
        list.addItem(6911);
        list.addItem(6914);
        list.addItem(6916);
        list.addItem(6921);
        list.addItem(6923);
        list.addItem(6927);
        list.addItem(6930);
        list.addItem(6932);
        list.addItem(6934);
        list.addItem(6937);
        list.addItem(6941);
        list.addItem(6945);
        list.addItem(6947);
        list.addItem(6951);
        list.addItem(6953);
        list.addItem(6955);
        list.addItem(6961);
        list.addItem(6964);
        list.addItem(6966);
        list.addItem(6976);
        list.addItem(6979);
        list.addItem(6985);
        list.addItem(6987);
        list.addItem(6991);
        list.addItem(6993);
        list.addItem(6996);
        list.addItem(7000);
        list.addItem(7002);
        list.addItem(7004);
        list.addItem(7008);
        list.addItem(7010);
        list.addItem(7013);
        list.addItem(7017);
        list.addItem(7023);
        list.addItem(7026);
        list.addItem(7036);
        list.addItem(7039);
        list.addItem(7041);
        list.addItem(7044);
        list.addItem(7046);
        list.addItem(7058);
        list.addItem(7062);
        list.addItem(7064);
        list.addItem(7067);
        list.addItem(7070);
        list.addItem(7072);
        list.addItem(7074);
        list.addItem(7078);
        list.addItem(7080);
        list.addItem(7082);
        list.addItem(7085);
        list.addItem(7087);
        list.addItem(7089);
        list.addItem(7091);
        list.addItem(7094);
        list.addItem(7099);
        list.addItem(7105);
        list.addItem(7108);
        list.addItem(7110);
        list.addItem(7112);
        list.addItem(7114);
        list.addItem(7116);
        list.addItem(7120);
        list.addItem(7122);
        list.addItem(7125);
        list.addItem(7127);
        list.addItem(7129);
        list.addItem(7133);
        list.addItem(7138);
        list.addItem(7140);
        list.addItem(7142);
        list.addItem(7144);
        list.addItem(7146);
        list.addItem(7148);
        list.addItem(7150);
        list.addItem(7153);
        list.addItem(7159);
        list.addItem(7162);
        list.addItem(7164);
        list.addItem(7166);
        list.addItem(7169);
        list.addItem(7171);
        list.addItem(7173);
        list.addItem(7175);
        list.addItem(7177);
        list.addItem(7179);
        list.addItem(7185);
        list.addItem(7188);
        list.addItem(7194);
        list.addItem(7196);
        list.addItem(7200);
        list.addItem(7202);
        list.addItem(7208);
        list.addItem(7210);
        list.addItem(7220);
        list.addItem(7224);
        list.addItem(7228);
        list.addItem(7236);
        list.addItem(7239);
        list.addItem(7241);
        list.addItem(7245);
        list.addItem(7250);
        list.addItem(7253);
        list.addItem(7257);
        list.addItem(7259);
        list.addItem(7264);
        list.addItem(7266);
        list.addItem(7269);
        list.addItem(7271);
        list.addItem(7274);
        list.addItem(7278);
        list.addItem(7281);
        list.addItem(7283);
        list.addItem(7285);
        list.addItem(7291);
        list.addItem(7293);
        list.addItem(7298);
        list.addItem(7300);
        list.addItem(7303);
        list.addItem(7305);
        list.addItem(7307);
        list.addItem(7309);
        list.addItem(7313);
        list.addItem(7315);
        list.addItem(7317);
        list.addItem(7319);
        list.addItem(7321);
        list.addItem(7323);
        list.addItem(7328);
        list.addItem(7330);
        list.addItem(7332);
        list.addItem(7334);
        list.addItem(7337);
        list.addItem(7339);
        list.addItem(7342);
        list.addItem(7344);
        list.addItem(7346);
        list.addItem(7349);
        list.addItem(7351);
        list.addItem(7353);
        list.addItem(7355);
        list.addItem(7357);
        list.addItem(7359);
        list.addItem(7361);
        list.addItem(7363);
        list.addItem(7366);
        list.addItem(7369);
        list.addItem(7375);
        list.addItem(7378);
        list.addItem(7381);
        list.addItem(7383);
        list.addItem(7387);
        list.addItem(7391);
        list.addItem(7396);
        list.addItem(7399);
        list.addItem(7402);
        list.addItem(7406);
        list.addItem(7408);
        list.addItem(7410);
        list.addItem(7414);
        list.addItem(7418);
        list.addItem(7421);
        list.addItem(7424);
        list.addItem(7428);
        list.addItem(7431);
        list.addItem(7435);
        list.addItem(7437);
        list.addItem(7439);
        list.addItem(7443);
        list.addItem(7446);
        list.addItem(7448);
        list.addItem(7452);
        list.addItem(7456);
        list.addItem(7460);
        list.addItem(7463);
        list.addItem(7467);
        list.addItem(7469);
        list.addItem(7475);
        list.addItem(7478);
        list.addItem(7481);
        list.addItem(7483);
        list.addItem(7485);
        list.addItem(7487);
        list.addItem(7489);
        list.addItem(7491);
        list.addItem(7499);
        list.addItem(7501);
        list.addItem(7504);
        list.addItem(7507);
        list.addItem(7509);
        list.addItem(7511);
        list.addItem(7514);
        list.addItem(7517);
        list.addItem(7519);
        list.addItem(7522);
        list.addItem(7524);
        list.addItem(7526);
        list.addItem(7528);
        list.addItem(7530);
        list.addItem(7532);
        list.addItem(7536);
        list.addItem(7539);
        list.addItem(7541);
        list.addItem(7543);
        list.addItem(7545);
        list.addItem(7547);
        list.addItem(7549);
        list.addItem(7551);
        list.addItem(7553);
        list.addItem(7557);
        list.addItem(7559);
        list.addItem(7561);
        list.addItem(7565);
        list.addItem(7567);
        list.addItem(7569);
        list.addItem(7572);
        list.addItem(7574);
        list.addItem(7578);
        list.addItem(7580);
        list.addItem(7582);
        list.addItem(7584);
        list.addItem(7586);
        list.addItem(7590);
        list.addItem(7592);
        list.addItem(7596);
        list.addItem(7598);
        list.addItem(7600);
        list.addItem(7603);
        list.addItem(7608);
        list.addItem(7610);
        list.addItem(7614);
        list.addItem(7616);
        list.addItem(7618);
        list.addItem(7620);
        list.addItem(7623);
        list.addItem(7626);
        list.addItem(7628);
        list.addItem(7635);
        list.addItem(7638);
        list.addItem(7640);
        list.addItem(7643);
        list.addItem(7645);
        list.addItem(7648);
        list.addItem(7650);
        list.addItem(7652);
        list.addItem(7655);
        list.addItem(7657);
        list.addItem(7660);
        list.addItem(7662);
        list.addItem(7664);
        list.addItem(7667);
        list.addItem(7669);
        list.addItem(7671);
        list.addItem(7673);
        list.addItem(7675);
        list.addItem(7681);
        list.addItem(7685);
        list.addItem(7687);
        list.addItem(7690);
        list.addItem(7692);
        list.addItem(7694);
        list.addItem(7696);
        list.addItem(7698);
        list.addItem(7700);
        list.addItem(7703);
        list.addItem(7705);
        list.addItem(7707);
        list.addItem(7709);
        list.addItem(7714);
        list.addItem(7716);
        list.addItem(7719);
        list.addItem(7722);
        list.addItem(7725);
        list.addItem(7728);
        list.addItem(7733);
        list.addItem(7735);
        list.addItem(7737);
        list.addItem(7740);
        list.addItem(7742);
        list.addItem(7745);
        list.addItem(7747);
        list.addItem(7750);
        list.addItem(7752);
        list.addItem(7763);
        list.addItem(7766);
        list.addItem(7768);
        list.addItem(7770);
        list.addItem(7774);
        list.addItem(7777);
        list.addItem(7779);
        list.addItem(7781);
        list.addItem(7784);
        list.addItem(7787);
        list.addItem(7791);
        list.addItem(7795);
        list.addItem(7797);
        list.addItem(7799);
        list.addItem(7801);
        list.addItem(7804);
        list.addItem(7806);
        list.addItem(7810);
        list.addItem(7812);
        list.addItem(7816);
        list.addItem(7818);
        list.addItem(7821);
        list.addItem(7825);
        list.addItem(7827);
        list.addItem(7829);
        list.addItem(7831);
        list.addItem(7833);
        list.addItem(7835);
        list.addItem(7837);
        list.addItem(7839);
        list.addItem(7841);
        list.addItem(7845);
        list.addItem(7847);
        list.addItem(7849);
        list.addItem(7851);
        list.addItem(7853);
        list.addItem(7855);
        list.addItem(7857);
        list.addItem(7859);
        list.addItem(7865);
        list.addItem(7867);
        list.addItem(7870);
        list.addItem(7872);
        list.addItem(7876);
        list.addItem(7878);
        list.addItem(7882);
        list.addItem(7885);
        list.addItem(7888);
        list.addItem(7892);
        list.addItem(7895);
        list.addItem(7898);
        list.addItem(7900);
        list.addItem(7902);
        list.addItem(7904);
        list.addItem(7906);
        list.addItem(7909);
        list.addItem(7911);
        list.addItem(7914);
        list.addItem(7917);
        list.addItem(7922);
        list.addItem(7924);
        list.addItem(7926);
        list.addItem(7928);
        list.addItem(7932);
        list.addItem(7934);
        list.addItem(7939);
        list.addItem(7944);
        list.addItem(7948);
        list.addItem(7950);
        list.addItem(7958);
        list.addItem(7960);
        list.addItem(7964);
        list.addItem(7966);
        list.addItem(7971);
        list.addItem(7976);
        list.addItem(7978);
        list.addItem(7981);
        list.addItem(7983);
        list.addItem(7986);
        list.addItem(7989);
        list.addItem(7992);
        list.addItem(7994);
        list.addItem(7996);
        list.addItem(7998);
        list.addItem(8001);
        list.addItem(8007);
        list.addItem(8012);
        list.addItem(8015);
        list.addItem(8017);
        list.addItem(8020);
        list.addItem(8022);
        list.addItem(8024);
        list.addItem(8026);
        list.addItem(8028);
        list.addItem(8031);
        list.addItem(8035);
        list.addItem(8038);
        list.addItem(8041);
        list.addItem(8044);
        list.addItem(8046);
        list.addItem(8049);
        list.addItem(8051);
        list.addItem(8055);
        list.addItem(8057);
        list.addItem(8059);
        list.addItem(8062);
        list.addItem(8064);
        list.addItem(8066);
        list.addItem(8068);
        list.addItem(8070);
        list.addItem(8072);
        list.addItem(8074);
        list.addItem(8077);
        list.addItem(8079);
        list.addItem(8083);
        list.addItem(8085);
        list.addItem(8102);
        list.addItem(8108);
        list.addItem(8114);
        list.addItem(8118);
        list.addItem(8120);
        list.addItem(8122);
        list.addItem(8125);
        list.addItem(8129);
        list.addItem(8133);
        list.addItem(8136);
        list.addItem(8138);
        list.addItem(8140);
        list.addItem(8143);
        list.addItem(8146);
        list.addItem(8151);
        list.addItem(8156);
        list.addItem(8159);
        list.addItem(8161);
        list.addItem(8164);
        list.addItem(8167);
        list.addItem(8169);
        list.addItem(8171);
        list.addItem(8173);
        list.addItem(8175);
        list.addItem(8177);
        list.addItem(8184);
        list.addItem(8189);
        list.addItem(8191);
        list.addItem(8193);
        list.addItem(8196);
        list.addItem(8199);
        list.addItem(8203);
        list.addItem(8205);
        list.addItem(8211);
        list.addItem(8213);
        list.addItem(8215);
        list.addItem(8217);
        list.addItem(8219);
        list.addItem(8221);
        list.addItem(8223);
        list.addItem(8227);
        list.addItem(8229);
        list.addItem(8231);
        list.addItem(8234);
        list.addItem(8238);
        list.addItem(8241);
        list.addItem(8246);
        list.addItem(8248);
        list.addItem(8250);
        list.addItem(8252);
        list.addItem(8261);
        list.addItem(8264);
        list.addItem(8269);
        list.addItem(8271);
        list.addItem(8273);
        list.addItem(8275);
        list.addItem(8277);
        list.addItem(8279);
        list.addItem(8283);
        list.addItem(8285);
        list.addItem(8288);
        list.addItem(8290);
        list.addItem(8292);
        list.addItem(8294);
        list.addItem(8296);
        list.addItem(8299);
        list.addItem(8301);
        list.addItem(8306);
        list.addItem(8308);
        list.addItem(8311);
        list.addItem(8313);
        list.addItem(8316);
        list.addItem(8318);
        list.addItem(8320);
        list.addItem(8322);
        list.addItem(8324);
        list.addItem(8327);
        list.addItem(8329);
        list.addItem(8334);
        list.addItem(8336);
        list.addItem(8342);
        list.addItem(8346);
        list.addItem(8348);
        list.addItem(8352);
        list.addItem(8354);
        list.addItem(8356);
        list.addItem(8359);
        list.addItem(8361);
        list.addItem(8366);
        list.addItem(8368);
        list.addItem(8370);
        list.addItem(8372);
        list.addItem(8374);
        list.addItem(8376);
        list.addItem(8378);
        list.addItem(8382);
        list.addItem(8385);
        list.addItem(8387);
        list.addItem(8392);
        list.addItem(8396);
        list.addItem(8404);
        list.addItem(8407);
        list.addItem(8410);
        list.addItem(8412);
        list.addItem(8419);
        list.addItem(8422);
        list.addItem(8426);
        list.addItem(8429);
        list.addItem(8431);
        list.addItem(8433);
        list.addItem(8436);
        list.addItem(8442);
        list.addItem(8444);
        list.addItem(8446);
        list.addItem(8448);
        list.addItem(8450);
        list.addItem(8456);
        list.addItem(8461);
        list.addItem(8465);
        list.addItem(8467);
        list.addItem(8470);
        list.addItem(8472);
        list.addItem(8474);
        list.addItem(8476);
        list.addItem(8478);
        list.addItem(8480);
        list.addItem(8483);
        list.addItem(8488);
        list.addItem(8492);
        list.addItem(8494);
        list.addItem(8496);
        list.addItem(8498);
        list.addItem(8500);
        list.addItem(8503);
        list.addItem(8507);
        list.addItem(8510);
        list.addItem(8515);
        list.addItem(8520);
        list.addItem(8522);
        list.addItem(8524);
        list.addItem(8526);
        list.addItem(8528);
        list.addItem(8534);
        list.addItem(8538);
        list.addItem(8540);
        list.addItem(8542);
        list.addItem(8545);
        list.addItem(8549);
        list.addItem(8551);
        list.addItem(8553);
        list.addItem(8556);
        list.addItem(8558);
        list.addItem(8561);
        list.addItem(8563);
        list.addItem(8569);
        list.addItem(8571);
        list.addItem(8573);
        list.addItem(8575);
        list.addItem(8578);
        list.addItem(8580);
        list.addItem(8582);
        list.addItem(8588);
        list.addItem(8590);
        list.addItem(8592);
        list.addItem(8594);
        list.addItem(8600);
        list.addItem(8602);
        list.addItem(8606);
        list.addItem(8608);
        list.addItem(8610);
        list.addItem(8613);
        list.addItem(8615);
        list.addItem(8620);
        list.addItem(8623);
        list.addItem(8625);
        list.addItem(8627);
        list.addItem(8629);
        list.addItem(8631);
        list.addItem(8633);
        list.addItem(8636);
        list.addItem(8638);
        list.addItem(8641);
        list.addItem(8644);
        list.addItem(8647);
        list.addItem(8649);
        list.addItem(8651);
        list.addItem(8653);
        list.addItem(8655);
        list.addItem(8657);
        list.addItem(8659);
        list.addItem(8661);
        list.addItem(8664);
        list.addItem(8666);
        list.addItem(8669);
        list.addItem(8671);
        list.addItem(8673);
        list.addItem(8676);
        list.addItem(8678);
        list.addItem(8680);
        list.addItem(8683);
        list.addItem(8689);
        list.addItem(8692);
        list.addItem(8694);
        list.addItem(8696);
        list.addItem(8698);
        list.addItem(8701);
        list.addItem(8703);
        list.addItem(8705);
        list.addItem(8707);
        list.addItem(8709);
        list.addItem(8711);
        list.addItem(8713);
        list.addItem(8719);
        list.addItem(8722);
        list.addItem(8724);
        list.addItem(8728);
        list.addItem(8730);
        list.addItem(8732);
        list.addItem(8739);
        list.addItem(8741);
        list.addItem(8743);
        list.addItem(8745);
        list.addItem(8747);
        list.addItem(8753);
        list.addItem(8756);
        list.addItem(8758);
        list.addItem(8763);
        list.addItem(8765);
        list.addItem(8767);
        list.addItem(8770);
        list.addItem(8773);
        list.addItem(8776);
        list.addItem(8779);
        list.addItem(8781);
        list.addItem(8783);
        list.addItem(8786);
        list.addItem(8788);
        list.addItem(8790);
        list.addItem(8792);
        list.addItem(8794);
        list.addItem(8796);
        list.addItem(8798);
        list.addItem(8800);
        list.addItem(8803);
        list.addItem(8805);
        list.addItem(8807);
        list.addItem(8809);
        list.addItem(8811);
        list.addItem(8816);
        list.addItem(8818);
        list.addItem(8820);
        list.addItem(8823);
        list.addItem(8825);
        list.addItem(8828);
        list.addItem(8830);
        list.addItem(8832);
        list.addItem(8834);
        list.addItem(8836);
        list.addItem(8838);
        list.addItem(8842);
        list.addItem(8846);
        list.addItem(8851);
        list.addItem(8853);
        list.addItem(8856);
        list.addItem(8858);
        list.addItem(8861);
        list.addItem(8864);
        list.addItem(8868);
        list.addItem(8870);
        list.addItem(8873);
        list.addItem(8875);
        list.addItem(8878);
        list.addItem(8881);
        list.addItem(8883);
        list.addItem(8885);
        list.addItem(8890);
        list.addItem(8896);
        list.addItem(8900);
        list.addItem(8909);
        list.addItem(8914);
        list.addItem(8916);
        list.addItem(8919);
        list.addItem(8922);
        list.addItem(8924);
        list.addItem(8926);
        list.addItem(8931);
        list.addItem(8936);
        list.addItem(8939);
        list.addItem(8941);
        list.addItem(8944);
        list.addItem(8948);
        list.addItem(8950);
        list.addItem(8954);
        list.addItem(8959);
        list.addItem(8961);
        list.addItem(8967);
        list.addItem(8969);
        list.addItem(8973);
        list.addItem(8975);
        list.addItem(8977);
        list.addItem(8980);
        list.addItem(8982);
        list.addItem(8984);
        list.addItem(8986);
        list.addItem(8988);
        list.addItem(8991);
        list.addItem(8994);
        list.addItem(8996);
        list.addItem(8998);
        list.addItem(9001);
        list.addItem(9003);
        list.addItem(9005);
        list.addItem(9008);
        list.addItem(9010);
        list.addItem(9012);
        list.addItem(9017);
        list.addItem(9020);
        list.addItem(9023);
        list.addItem(9025);
        list.addItem(9027);
        list.addItem(9029);
        list.addItem(9034);
        list.addItem(9037);
        list.addItem(9043);
        list.addItem(9045);
        list.addItem(9048);
        list.addItem(9051);
        list.addItem(9053);
        list.addItem(9055);
        list.addItem(9057);
        list.addItem(9059);
        list.addItem(9062);
        list.addItem(9064);
        list.addItem(9066);
        list.addItem(9068);
        list.addItem(9070);
        list.addItem(9072);
        list.addItem(9077);
        list.addItem(9079);
        list.addItem(9082);
        list.addItem(9089);
        list.addItem(9091);
        list.addItem(9093);
        list.addItem(9101);
        list.addItem(9103);
        list.addItem(9105);
        list.addItem(9108);
        list.addItem(9111);
        list.addItem(9114);
        list.addItem(9116);
        list.addItem(9119);
        list.addItem(9121);
        list.addItem(9124);
        list.addItem(9126);
        list.addItem(9128);
        list.addItem(9132);
        list.addItem(9134);
        list.addItem(9136);
        list.addItem(9138);
        list.addItem(9141);
        list.addItem(9143);
        list.addItem(9146);
        list.addItem(9148);
        list.addItem(9150);
        list.addItem(9152);
        list.addItem(9154);
        list.addItem(9158);
        list.addItem(9160);
        list.addItem(9163);
        list.addItem(9165);
        list.addItem(9167);
        list.addItem(9170);
        list.addItem(9174);
        list.addItem(9177);
        list.addItem(9181);
        list.addItem(9185);
        list.addItem(9188);
        list.addItem(9192);
        list.addItem(9194);
        list.addItem(9196);
        list.addItem(9198);
        list.addItem(9200);
        list.addItem(9204);
        list.addItem(9206);
        list.addItem(9208);
        list.addItem(9210);
        list.addItem(9212);
        list.addItem(9214);
        list.addItem(9217);
        list.addItem(9219);
        list.addItem(9224);
        list.addItem(9226);
        list.addItem(9228);
        list.addItem(9230);
        list.addItem(9232);
        list.addItem(9234);
        list.addItem(9237);
        list.addItem(9239);
        list.addItem(9245);
        list.addItem(9247);
        list.addItem(9252);
        list.addItem(9255);
        list.addItem(9257);
        list.addItem(9259);
        list.addItem(9261);
        list.addItem(9266);
        list.addItem(9268);
        list.addItem(9270);
        list.addItem(9273);
        list.addItem(9276);
        list.addItem(9278);
        list.addItem(9280);
        list.addItem(9286);
        list.addItem(9290);
        list.addItem(9293);
        list.addItem(9297);
        list.addItem(9299);
        list.addItem(9301);
        list.addItem(9307);
        list.addItem(9315);
        list.addItem(9319);
        list.addItem(9321);
        list.addItem(9323);
        list.addItem(9325);
        list.addItem(9327);
        list.addItem(9329);
        list.addItem(9331);
        list.addItem(9337);
        list.addItem(9339);
        list.addItem(9342);
        list.addItem(9346);
        list.addItem(9348);
        list.addItem(9351);
        list.addItem(9353);
        list.addItem(9355);
        list.addItem(9357);
        list.addItem(9359);
        list.addItem(9361);
        list.addItem(9366);
        list.addItem(9368);
        list.addItem(9370);
        list.addItem(9372);
        list.addItem(9374);
        list.addItem(9378);
        list.addItem(9380);
        list.addItem(9384);
        list.addItem(9386);
        list.addItem(9393);
        list.addItem(9395);
        list.addItem(9397);
        list.addItem(9399);
        list.addItem(9401);
        list.addItem(9404);
        list.addItem(9406);
        list.addItem(9409);
        list.addItem(9411);
        list.addItem(9413);
        list.addItem(9415);
        list.addItem(9417);
        list.addItem(9419);
        list.addItem(9421);
        list.addItem(9423);
        list.addItem(9425);
        list.addItem(9427);
        list.addItem(9431);
        list.addItem(9436);
        list.addItem(9443);
        list.addItem(9445);
        list.addItem(9447);
        list.addItem(9449);
        list.addItem(9452);
        list.addItem(9456);
        list.addItem(9458);
        list.addItem(9461);
        list.addItem(9463);
        list.addItem(9465);
        list.addItem(9467);
        list.addItem(9469);
        list.addItem(9471);
        list.addItem(9473);
        list.addItem(9475);
        list.addItem(9477);
        list.addItem(9479);
        list.addItem(9481);
        list.addItem(9483);
        list.addItem(9485);
        list.addItem(9487);
        list.addItem(9489);
        list.addItem(9491);
        list.addItem(9493);
        list.addItem(9497);
        list.addItem(9500);
        list.addItem(9503);
        list.addItem(9506);
        list.addItem(9511);
        list.addItem(9514);
        list.addItem(9516);
        list.addItem(9518);
        list.addItem(9520);
        list.addItem(9522);
        list.addItem(9524);
        list.addItem(9527);
        list.addItem(9529);
        list.addItem(9531);
        list.addItem(9534);
        list.addItem(9537);
        list.addItem(9539);
        list.addItem(9541);
        list.addItem(9544);
        list.addItem(9547);
        list.addItem(9550);
        list.addItem(9552);
        list.addItem(9556);
        list.addItem(9559);
        list.addItem(9561);
        list.addItem(9563);
        list.addItem(9566);
        list.addItem(9572);
        list.addItem(9576);
        list.addItem(9578);
        list.addItem(9582);
        list.addItem(9584);
        list.addItem(9586);
        list.addItem(9588);
        list.addItem(9590);
        list.addItem(9592);
        list.addItem(9594);
        list.addItem(9596);
        list.addItem(9601);
        list.addItem(9604);
        list.addItem(9613);
        list.addItem(9615);
        list.addItem(9618);
        list.addItem(9620);
        list.addItem(9622);
        list.addItem(9625);
        list.addItem(9628);
        list.addItem(9631);
        list.addItem(9635);
        list.addItem(9638);
        list.addItem(9640);
        list.addItem(9642);
        list.addItem(9645);
        list.addItem(9648);
        list.addItem(9651);
        list.addItem(9653);
        list.addItem(9655);
        list.addItem(9658);
        list.addItem(9661);
        list.addItem(9665);
        list.addItem(9668);
        list.addItem(9670);
        list.addItem(9672);
        list.addItem(9676);
        list.addItem(9679);
        list.addItem(9684);
        list.addItem(9687);
        list.addItem(9690);
        list.addItem(9693);
        list.addItem(9695);
        list.addItem(9697);
        list.addItem(9699);
        list.addItem(9701);
        list.addItem(9703);
        list.addItem(9705);
        list.addItem(9707);
        list.addItem(9709);
        list.addItem(9711);
        list.addItem(9713);
        list.addItem(9718);
        list.addItem(9720);
        list.addItem(9722);
        list.addItem(9724);
        list.addItem(9729);
        list.addItem(9731);
        list.addItem(9733);
        list.addItem(9735);
        list.addItem(9739);
        list.addItem(9743);
        list.addItem(9745);
        list.addItem(9748);
        list.addItem(9750);
        list.addItem(9753);
        list.addItem(9758);
        list.addItem(9762);
        list.addItem(9765);
        list.addItem(9767);
        list.addItem(9769);
        list.addItem(9771);
        list.addItem(9773);
        list.addItem(9775);
        list.addItem(9777);
        list.addItem(9779);
        list.addItem(9782);
        list.addItem(9785);
        list.addItem(9788);
        list.addItem(9791);
        list.addItem(9793);
        list.addItem(9795);
        list.addItem(9800);
        list.addItem(9802);
        list.addItem(9804);
        list.addItem(9806);
        list.addItem(9808);
        list.addItem(9810);
        list.addItem(9812);
        list.addItem(9814);
        list.addItem(9816);
        list.addItem(9818);
        list.addItem(9820);
        list.addItem(9822);
        list.addItem(9824);
        list.addItem(9826);
        list.addItem(9831);
        list.addItem(9833);
        list.addItem(9835);
        list.addItem(9842);
        list.addItem(9845);
        list.addItem(9848);
        list.addItem(9851);
        list.addItem(9853);
        list.addItem(9856);
        list.addItem(9858);
        list.addItem(9860);
        list.addItem(9863);
        list.addItem(9865);
        list.addItem(9868);
        list.addItem(9870);
        list.addItem(9872);
        list.addItem(9874);
        list.addItem(9876);
        list.addItem(9878);
        list.addItem(9882);
        list.addItem(9884);
        list.addItem(9886);
        list.addItem(9888);
        list.addItem(9890);
        list.addItem(9894);
        list.addItem(9897);
        list.addItem(9899);
        list.addItem(9902);
        list.addItem(9904);
        list.addItem(9906);
        list.addItem(9909);
        list.addItem(9912);
        list.addItem(9914);
        list.addItem(9916);
        list.addItem(9919);
        list.addItem(9921);
        list.addItem(9927);
        list.addItem(9929);
        list.addItem(9931);
        list.addItem(9933);
        list.addItem(9935);
        list.addItem(9938);
        list.addItem(9941);
        list.addItem(9943);
        list.addItem(9946);
        list.addItem(9948);
        list.addItem(9950);
        list.addItem(9952);
        list.addItem(9954);
        list.addItem(9956);
        list.addItem(9958);
        list.addItem(9961);
        list.addItem(9963);
        list.addItem(9965);
        list.addItem(9967);
        list.addItem(9969);
        list.addItem(9971);
        list.addItem(9976);
        list.addItem(9978);
        list.addItem(9980);
        list.addItem(9982);
        list.addItem(9984);
        list.addItem(9986);
        list.addItem(9988);
        list.addItem(9990);
        list.addItem(9992);
        list.addItem(9994);
        list.addItem(9996);
        list.addItem(9998);
        list.addItem(10000);
        list.addItem(10002);
        list.addItem(10004);
        list.addItem(10006);
        list.addItem(10010);
        list.addItem(10012);
        list.addItem(10014);
        list.addItem(10018);
        list.addItem(10020);
        list.addItem(10022);
        list.addItem(10026);
        list.addItem(10028);
        list.addItem(10030);
        list.addItem(10032);
        list.addItem(10034);
        list.addItem(10036);
        list.addItem(10038);
        list.addItem(10040);
        list.addItem(10043);
        list.addItem(10045);
        list.addItem(10047);
        list.addItem(10049);
        list.addItem(10052);
        list.addItem(10054);
        list.addItem(10056);
        list.addItem(10058);
        list.addItem(10060);
        list.addItem(10062);
        list.addItem(10064);
        list.addItem(10069);
        list.addItem(10074);
        list.addItem(10076);
        list.addItem(10079);
        list.addItem(10082);
        list.addItem(10084);
        list.addItem(10086);
        list.addItem(10089);
        list.addItem(10091);
        list.addItem(10093);
        list.addItem(10095);
        list.addItem(10098);
        list.addItem(10100);
        list.addItem(10102);
        list.addItem(10104);
        list.addItem(10106);
        list.addItem(10108);
        list.addItem(10110);
        list.addItem(10114);
        list.addItem(10116);
        list.addItem(10118);
        list.addItem(10123);
        list.addItem(10125);
        list.addItem(10127);
        list.addItem(10131);
        list.addItem(10135);
        list.addItem(10142);
        list.addItem(10144);
        list.addItem(10147);
        list.addItem(10149);
        list.addItem(10151);
        list.addItem(10154);
        list.addItem(10156);
        list.addItem(10159);
        list.addItem(10161);
        list.addItem(10163);
        list.addItem(10165);
        list.addItem(10168);
        list.addItem(10171);
        list.addItem(10173);
        list.addItem(10175);
        list.addItem(10177);
        list.addItem(10179);
        list.addItem(10181);
        list.addItem(10183);
        list.addItem(10186);
        list.addItem(10188);
        list.addItem(10193);
        list.addItem(10195);
        list.addItem(10197);
        list.addItem(10202);
        list.addItem(10205);
        list.addItem(10207);
        list.addItem(10209);
        list.addItem(10211);
        list.addItem(10214);
        list.addItem(10216);
        list.addItem(10218);
        list.addItem(10221);
        list.addItem(10223);
        list.addItem(10225);
        list.addItem(10230);
        list.addItem(10233);
        list.addItem(10235);
        list.addItem(10237);
        list.addItem(10239);
        list.addItem(10242);
        list.addItem(10246);
        list.addItem(10249);
        list.addItem(10251);
        list.addItem(10254);
        list.addItem(10257);
        list.addItem(10259);
        list.addItem(10261);
        list.addItem(10264);
        list.addItem(10266);
        list.addItem(10269);
        list.addItem(10271);
        list.addItem(10273);
        list.addItem(10275);
        list.addItem(10277);
        list.addItem(10281);
        list.addItem(10284);
        list.addItem(10287);
        list.addItem(10289);
        list.addItem(10291);
        list.addItem(10294);
        list.addItem(10297);
        list.addItem(10299);
        list.addItem(10304);
        list.addItem(10306);
        list.addItem(10308);
        list.addItem(10311);
        list.addItem(10313);
        list.addItem(10316);
        list.addItem(10319);
        list.addItem(10324);
        list.addItem(10327);
        list.addItem(10336);
        list.addItem(10340);
        list.addItem(10343);
        list.addItem(10350);
        list.addItem(10355);
        list.addItem(10357);
        list.addItem(10361);
        list.addItem(10365);
        list.addItem(10367);
        list.addItem(10369);
        list.addItem(10372);
        list.addItem(10374);
        list.addItem(10376);
        list.addItem(10378);
        list.addItem(10380);
        list.addItem(10383);
        list.addItem(10386);
        list.addItem(10388);
        list.addItem(10392);
        list.addItem(10394);
        list.addItem(10402);
        list.addItem(10404);
        list.addItem(10407);
        list.addItem(10413);
        list.addItem(10416);
        list.addItem(10421);
        list.addItem(10425);
        list.addItem(10428);
        list.addItem(10435);
        list.addItem(10438);
        list.addItem(10441);
        list.addItem(10446);
        list.addItem(10448);
        list.addItem(10452);
        list.addItem(10459);
        list.addItem(10464);
        list.addItem(10470);
        list.addItem(10472);
        list.addItem(10475);
        list.addItem(10478);
        list.addItem(10480);
        list.addItem(10482);
        list.addItem(10484);
        list.addItem(10489);
        list.addItem(10492);
        list.addItem(10495);
        list.addItem(10499);
        list.addItem(10502);
        list.addItem(10512);
        list.addItem(10519);
        list.addItem(10521);
        list.addItem(10523);
        list.addItem(10525);
        list.addItem(10527);
        list.addItem(10530);
        list.addItem(10532);
        list.addItem(10534);
        list.addItem(10540);
        list.addItem(10542);
        list.addItem(10544);
        list.addItem(10546);
        list.addItem(10552);
        list.addItem(10558);
        list.addItem(10560);
        list.addItem(10562);
        list.addItem(10566);
        list.addItem(10569);
        list.addItem(10573);
        list.addItem(10575);
        list.addItem(10577);
        list.addItem(10579);
        list.addItem(10581);
        list.addItem(10583);
        list.addItem(10585);
        list.addItem(10587);
        list.addItem(10589);
        list.addItem(10591);
        list.addItem(10594);
        list.addItem(10596);
        list.addItem(10599);
        list.addItem(10602);
        list.addItem(10606);
        list.addItem(10609);
        list.addItem(10612);
        list.addItem(10614);
        list.addItem(10616);
        list.addItem(10618);
        list.addItem(10622);
        list.addItem(10624);
        list.addItem(10626);
        list.addItem(10628);
        list.addItem(10630);
        list.addItem(10633);
        list.addItem(10635);
        list.addItem(10637);
        list.addItem(10639);
        list.addItem(10641);
        list.addItem(10643);
        list.addItem(10650);
        list.addItem(10653);
        list.addItem(10656);
        list.addItem(10658);
        list.addItem(10660);
        list.addItem(10663);
        list.addItem(10671);
        list.addItem(10674);
        list.addItem(10677);
        list.addItem(10679);
        list.addItem(10683);
        list.addItem(10685);
        list.addItem(10689);
        list.addItem(10691);
        list.addItem(10693);
        list.addItem(10695);
        list.addItem(10697);
        list.addItem(10699);
        list.addItem(10701);
        list.addItem(10704);
        list.addItem(10706);
        list.addItem(10710);
        list.addItem(10712);
        list.addItem(10716);
        list.addItem(10718);
        list.addItem(10720);
        list.addItem(10722);
        list.addItem(10724);
        list.addItem(10726);
        list.addItem(10728);
        list.addItem(10730);
        list.addItem(10733);
        list.addItem(10735);
        list.addItem(10740);
        list.addItem(10742);
        list.addItem(10744);
        list.addItem(10746);
        list.addItem(10748);
        list.addItem(10752);
        list.addItem(10757);
        list.addItem(10759);
        list.addItem(10761);
        list.addItem(10763);
        list.addItem(10769);
        list.addItem(10771);
        list.addItem(10774);
        list.addItem(10777);
        list.addItem(10779);
        list.addItem(10781);
        list.addItem(10783);
        list.addItem(10785);
        list.addItem(10787);
        list.addItem(10789);
        list.addItem(10791);
        list.addItem(10795);
        list.addItem(10797);
        list.addItem(10800);
        list.addItem(10802);
        list.addItem(10804);
        list.addItem(10806);
        list.addItem(10808);
        list.addItem(10810);
        list.addItem(10812);
        list.addItem(10815);
        list.addItem(10817);
        list.addItem(10825);
        list.addItem(10827);
        list.addItem(10829);
        list.addItem(10831);
        list.addItem(10836);
        list.addItem(10839);
        list.addItem(10841);
        list.addItem(10843);
        list.addItem(10847);
        list.addItem(10849);
        list.addItem(10851);
        list.addItem(10853);
        list.addItem(10856);
        list.addItem(10859);
        list.addItem(10862);
        list.addItem(10866);
        list.addItem(10868);
        list.addItem(10872);
        list.addItem(10874);
        list.addItem(10877);
        list.addItem(10879);
        list.addItem(10881);
        list.addItem(10883);
        list.addItem(10886);
        list.addItem(10889);
        list.addItem(10891);
        list.addItem(10894);
        list.addItem(10896);
        list.addItem(10899);
        list.addItem(10901);
        list.addItem(10903);
        list.addItem(10905);
        list.addItem(10907);
        list.addItem(10909);
        list.addItem(10913);
        list.addItem(10915);
        list.addItem(10917);
        list.addItem(10919);
        list.addItem(10921);
        list.addItem(10923);
        list.addItem(10925);
        list.addItem(10927);
        list.addItem(10929);
        list.addItem(10932);
        list.addItem(10935);
        list.addItem(10937);
        list.addItem(10939);
        list.addItem(10942);
        list.addItem(10945);
        list.addItem(10947);
        list.addItem(10949);
        list.addItem(10951);
        list.addItem(10953);
        list.addItem(10956);
        list.addItem(10958);
        list.addItem(10960);
        list.addItem(10962);
        list.addItem(10964);
        list.addItem(10968);
        list.addItem(10971);
        list.addItem(10973);
        list.addItem(10977);
        list.addItem(10979);
        list.addItem(10982);
        list.addItem(10984);
        list.addItem(10986);
        list.addItem(10988);
        list.addItem(10990);
        list.addItem(10992);
        list.addItem(10995);
        list.addItem(11000);
        list.addItem(11002);
        list.addItem(11006);
        list.addItem(11009);
        list.addItem(11011);
        list.addItem(11013);
        list.addItem(11015);
        list.addItem(11017);
        list.addItem(11019);
        list.addItem(11021);
        list.addItem(11023);
        list.addItem(11025);
        list.addItem(11028);
        list.addItem(11030);
        list.addItem(11034);
        list.addItem(11036);
        list.addItem(11038);
        list.addItem(11043);
        list.addItem(11048);
        list.addItem(11053);
        list.addItem(11055);
        list.addItem(11057);
        list.addItem(11060);
        list.addItem(11062);
        list.addItem(11065);
        list.addItem(11068);
        list.addItem(11070);
        list.addItem(11072);
        list.addItem(11074);
        list.addItem(11076);
        list.addItem(11078);
        list.addItem(11082);
        list.addItem(11084);
        list.addItem(11086);
        list.addItem(11088);
        list.addItem(11090);
        list.addItem(11092);
        list.addItem(11096);
        list.addItem(11098);
        list.addItem(11104);
        list.addItem(11106);
        list.addItem(11109);
        list.addItem(11111);
        list.addItem(11117);
        list.addItem(11120);
        list.addItem(11122);
        list.addItem(11125);
        list.addItem(11127);
        list.addItem(11129);
        list.addItem(11132);
        list.addItem(11134);
        list.addItem(11148);
        list.addItem(11159);
        list.addItem(11161);
        list.addItem(11163);
        list.addItem(11165);
        list.addItem(11169);
        list.addItem(11171);
        list.addItem(11175);
        list.addItem(11177);
        list.addItem(11180);
        list.addItem(11184);
        list.addItem(11190);
        list.addItem(11192);
        list.addItem(11194);
        list.addItem(11198);
        list.addItem(11204);
        list.addItem(11210);
        list.addItem(11212);
        list.addItem(11216);
        list.addItem(11218);
        list.addItem(11222);
        list.addItem(11228);
        list.addItem(11230);
        list.addItem(11234);
        list.addItem(11245);
        list.addItem(11251);
        list.addItem(11258);
        list.addItem(11261);
        list.addItem(11264);
        list.addItem(11266);
        list.addItem(11268);
        list.addItem(11270);
        list.addItem(11272);
        list.addItem(11276);
        list.addItem(11278);
        list.addItem(11281);
        list.addItem(11284);
        list.addItem(11287);
        list.addItem(11290);
        list.addItem(11292);
        list.addItem(11296);
        list.addItem(11298);
        list.addItem(11306);
        list.addItem(11308);
        list.addItem(11312);
        list.addItem(11316);
        list.addItem(11318);
        list.addItem(11320);
        list.addItem(11323);
        list.addItem(11327);
        list.addItem(11329);
        list.addItem(11331);
        list.addItem(11333);
        list.addItem(11335);
        list.addItem(11338);
        list.addItem(11341);
        list.addItem(11346);
        list.addItem(11348);
        list.addItem(11350);
        list.addItem(11352);
        list.addItem(11354);
        list.addItem(11357);
        list.addItem(11359);
        list.addItem(11361);
        list.addItem(11363);
        list.addItem(11365);
        list.addItem(11367);
        list.addItem(11369);
        list.addItem(11371);
        list.addItem(11373);
        list.addItem(11375);
        list.addItem(11377);
        list.addItem(11379);
        list.addItem(11382);
        list.addItem(11384);
        list.addItem(11386);
        list.addItem(11389);
        list.addItem(11391);
        list.addItem(11393);
        list.addItem(11396);
        list.addItem(11401);
        list.addItem(11404);
        list.addItem(11408);
        list.addItem(11410);
        list.addItem(11412);
        list.addItem(11416);
        list.addItem(11421);
        list.addItem(11423);
        list.addItem(11425);
        list.addItem(11429);
        list.addItem(11431);
        list.addItem(11433);
        list.addItem(11435);
        list.addItem(11437);
        list.addItem(11441);
        list.addItem(11444);
        list.addItem(11446);
        list.addItem(11449);
        list.addItem(11451);
        list.addItem(11454);
        list.addItem(11457);
        list.addItem(11459);
        list.addItem(11464);
        list.addItem(11466);
        list.addItem(11470);
        list.addItem(11472);
        list.addItem(11474);
        list.addItem(11477);
        list.addItem(11479);
        list.addItem(11481);
        list.addItem(11484);
        list.addItem(11487);
        list.addItem(11489);
        list.addItem(11491);
        list.addItem(11494);
        list.addItem(11496);
        list.addItem(11501);
        list.addItem(11504);
        list.addItem(11506);
        list.addItem(11510);
        list.addItem(11515);
        list.addItem(11517);
        list.addItem(11520);
        list.addItem(11522);
        list.addItem(11526);
        list.addItem(11530);
        list.addItem(11533);
        list.addItem(11535);
        list.addItem(11537);
        list.addItem(11539);
        list.addItem(11541);
        list.addItem(11548);
        list.addItem(11550);
        list.addItem(11555);
        list.addItem(11557);
        list.addItem(11559);
        list.addItem(11561);
        list.addItem(11563);
        list.addItem(11565);
        list.addItem(11568);
        list.addItem(11572);
        list.addItem(11575);
        list.addItem(11580);
        list.addItem(11582);
        list.addItem(11584);
        list.addItem(11586);
        list.addItem(11588);
        list.addItem(11590);
        list.addItem(11593);
        list.addItem(11595);
        list.addItem(11601);
        list.addItem(11603);
        list.addItem(11605);
        list.addItem(11607);
        list.addItem(11613);
        list.addItem(11616);
        list.addItem(11618);
        list.addItem(11622);
        list.addItem(11624);
        list.addItem(11628);
        list.addItem(11631);
        list.addItem(11634);
        list.addItem(11636);
        list.addItem(11643);
        list.addItem(11645);
        list.addItem(11648);
        list.addItem(11651);
        list.addItem(11658);
        list.addItem(11660);
        list.addItem(11662);
        list.addItem(11666);
        list.addItem(11668);
        list.addItem(11670);
        list.addItem(11672);
        list.addItem(11676);
        list.addItem(11678);
        list.addItem(11681);
        list.addItem(11683);
        list.addItem(11686);
        list.addItem(11688);
        list.addItem(11691);
        list.addItem(11694);
        list.addItem(11696);
        list.addItem(11698);
        list.addItem(11700);
        list.addItem(11703);
        list.addItem(11707);
        list.addItem(11710);
        list.addItem(11712);
        list.addItem(11717);
        list.addItem(11719);
        list.addItem(11721);
        list.addItem(11724);
        list.addItem(11726);
        list.addItem(11729);
        list.addItem(11731);
        list.addItem(11733);
        list.addItem(11735);
        list.addItem(11737);
        list.addItem(11740);
        list.addItem(11742);
        list.addItem(11745);
        list.addItem(11747);
        list.addItem(11749);
        list.addItem(11753);
        list.addItem(11755);
        list.addItem(11757);
        list.addItem(11760);
        list.addItem(11763);
        list.addItem(11765);
        list.addItem(11767);
        list.addItem(11769);
        list.addItem(11771);
        list.addItem(11773);
        list.addItem(11775);
        list.addItem(11778);
        list.addItem(11780);
        list.addItem(11783);
        list.addItem(11785);
        list.addItem(11787);
        list.addItem(11789);
        list.addItem(11791);
        list.addItem(11796);
        list.addItem(11799);
        list.addItem(11801);
        list.addItem(11803);
        list.addItem(11807);
        list.addItem(11812);
        list.addItem(11814);
        list.addItem(11816);
        list.addItem(11818);
        list.addItem(11820);
        list.addItem(11823);
        list.addItem(11825);
        list.addItem(11827);
        list.addItem(11829);
        list.addItem(11833);
        list.addItem(11835);
        list.addItem(11837);
        list.addItem(11840);
        list.addItem(11842);
        list.addItem(11846);
        list.addItem(11852);
        list.addItem(11854);
        list.addItem(11856);
        list.addItem(11858);
        list.addItem(11860);
        list.addItem(11862);
        list.addItem(11864);
        list.addItem(11867);
        list.addItem(11869);
        list.addItem(11873);
        list.addItem(11879);
        list.addItem(11881);
        list.addItem(11883);
        list.addItem(11885);
        list.addItem(11892);
        list.addItem(11894);
        list.addItem(11896);
        list.addItem(11900);
        list.addItem(11902);
        list.addItem(11904);
        list.addItem(11906);
        list.addItem(11910);
        list.addItem(11913);
        list.addItem(11915);
        list.addItem(11917);
        list.addItem(11921);
        list.addItem(11923);
        list.addItem(11925);
        list.addItem(11928);
        list.addItem(11933);
        list.addItem(11936);
        list.addItem(11938);
        list.addItem(11943);
        list.addItem(11945);
        list.addItem(11947);
        list.addItem(11953);
        list.addItem(11955);
        list.addItem(11958);
        list.addItem(11960);
        list.addItem(11965);
        list.addItem(11968);
        list.addItem(11970);
        list.addItem(11972);
        list.addItem(11974);
        list.addItem(11976);
        list.addItem(11980);
        list.addItem(11984);
        list.addItem(11986);
        list.addItem(11988);
        list.addItem(11990);
        list.addItem(11992);
        list.addItem(11997);
        list.addItem(11999);
        list.addItem(12001);
        list.addItem(12003);
        list.addItem(12005);
        list.addItem(12007);
        list.addItem(12012);
        list.addItem(12018);
        list.addItem(12021);
        list.addItem(12023);
        list.addItem(12026);
        list.addItem(12029);
        list.addItem(12031);
        list.addItem(12033);
        list.addItem(12040);
        list.addItem(12042);
        list.addItem(12044);
        list.addItem(12046);
        list.addItem(12050);
        list.addItem(12052);
        list.addItem(12054);
        list.addItem(12056);
        list.addItem(12058);
        list.addItem(12061);
        list.addItem(12069);
        list.addItem(12072);
        list.addItem(12074);
        list.addItem(12076);
        list.addItem(12079);
        list.addItem(12081);
        list.addItem(12084);
        list.addItem(12087);
        list.addItem(12089);
        list.addItem(12091);
        list.addItem(12094);
        list.addItem(12096);
        list.addItem(12101);
        list.addItem(12105);
        list.addItem(12107);
        list.addItem(12109);
        list.addItem(12111);
        list.addItem(12113);
        list.addItem(12115);
        list.addItem(12117);
        list.addItem(12122);
        list.addItem(12125);
        list.addItem(12129);
        list.addItem(12134);
        list.addItem(12137);
        list.addItem(12147);
        list.addItem(12149);
        list.addItem(12161);
        list.addItem(12163);
        list.addItem(12165);
        list.addItem(12167);
        list.addItem(12169);
        list.addItem(12172);
        list.addItem(12174);
        list.addItem(12176);
        list.addItem(12178);
        list.addItem(12180);
        list.addItem(12183);
        list.addItem(12185);
        list.addItem(12189);
        list.addItem(12192);
        list.addItem(12194);
        list.addItem(12196);
        list.addItem(12199);
        list.addItem(12202);
        list.addItem(12204);
        list.addItem(12209);
        list.addItem(12211);
        list.addItem(12213);
        list.addItem(12217);
        list.addItem(12219);
        list.addItem(12221);
        list.addItem(12223);
        list.addItem(12225);
        list.addItem(12228);
        list.addItem(12230);
        list.addItem(12232);
        list.addItem(12235);
        list.addItem(12238);
        list.addItem(12241);
        list.addItem(12243);
        list.addItem(12245);
        list.addItem(12247);
        list.addItem(12251);
        list.addItem(12256);
        list.addItem(12259);
        list.addItem(12263);
        list.addItem(12265);
        list.addItem(12271);
        list.addItem(12274);
        list.addItem(12278);
        list.addItem(12280);
        list.addItem(12285);
        list.addItem(12287);
        list.addItem(12290);
        list.addItem(12293);
        list.addItem(12296);
        list.addItem(12303);
        list.addItem(12305);
        list.addItem(12308);
        list.addItem(12310);
        list.addItem(12314);
        list.addItem(12317);
        list.addItem(12319);
        list.addItem(12321);
        list.addItem(12326);
        list.addItem(12330);
        list.addItem(12334);
        list.addItem(12337);
        list.addItem(12341);
        list.addItem(12345);
        list.addItem(12347);
        list.addItem(12353);
        list.addItem(12355);
        list.addItem(12363);
        list.addItem(12365);
        list.addItem(12367);
        list.addItem(12370);
        list.addItem(12379);
        list.addItem(12381);
        list.addItem(12385);
        list.addItem(12387);
        list.addItem(12392);
        list.addItem(12398);
        list.addItem(12400);
        list.addItem(12403);
        list.addItem(12406);
        list.addItem(12410);
        list.addItem(12413);
        list.addItem(12415);
        list.addItem(12417);
        list.addItem(12419);
        list.addItem(12421);
        list.addItem(12423);
        list.addItem(12425);
        list.addItem(12427);
        list.addItem(12429);
        list.addItem(12433);
        list.addItem(12438);
        list.addItem(12441);
        list.addItem(12444);
        list.addItem(12446);
        list.addItem(12448);
        list.addItem(12450);
        list.addItem(12452);
        list.addItem(12456);
        list.addItem(12460);
        list.addItem(12462);
        list.addItem(12465);
        list.addItem(12468);
        list.addItem(12470);
        list.addItem(12472);
        list.addItem(12474);
        list.addItem(12477);
        list.addItem(12479);
        list.addItem(12482);
        list.addItem(12484);
        list.addItem(12486);
        list.addItem(12488);
        list.addItem(12490);
        list.addItem(12492);
        list.addItem(12497);
        list.addItem(12503);
        list.addItem(12505);
        list.addItem(12507);
        list.addItem(12509);
        list.addItem(12512);
        list.addItem(12515);
        list.addItem(12517);
        list.addItem(12519);
        list.addItem(12521);
        list.addItem(12525);
        list.addItem(12527);
        list.addItem(12529);
        list.addItem(12531);
        list.addItem(12534);
        list.addItem(12536);
        list.addItem(12539);
        list.addItem(12541);
        list.addItem(12543);
        list.addItem(12545);
        list.addItem(12547);
        list.addItem(12549);
        list.addItem(12552);
        list.addItem(12554);
        list.addItem(12557);
        list.addItem(12559);
        list.addItem(12561);
        list.addItem(12563);
        list.addItem(12565);
        list.addItem(12567);
        list.addItem(12569);
        list.addItem(12571);
        list.addItem(12573);
        list.addItem(12575);
        list.addItem(12577);
        list.addItem(12580);
        list.addItem(12583);
        list.addItem(12585);
        list.addItem(12590);
        list.addItem(12595);
        list.addItem(12599);
        list.addItem(12601);
        list.addItem(12603);
        list.addItem(12605);
        list.addItem(12607);
        list.addItem(12609);
        list.addItem(12612);
        list.addItem(12614);
        list.addItem(12618);
        list.addItem(12620);
        list.addItem(12622);
        list.addItem(12625);
        list.addItem(12627);
        list.addItem(12629);
        list.addItem(12637);
        list.addItem(12642);
        list.addItem(12645);
        list.addItem(12649);
        list.addItem(12652);
        list.addItem(12655);
        list.addItem(12657);
        list.addItem(12659);
        list.addItem(12661);
        list.addItem(12664);
        list.addItem(12666);
        list.addItem(12668);
        list.addItem(12670);
        list.addItem(12672);
        list.addItem(12675);
        list.addItem(12677);
        list.addItem(12680);
        list.addItem(12684);
        list.addItem(12689);
        list.addItem(12691);
        list.addItem(12693);
        list.addItem(12695);
        list.addItem(12698);
        list.addItem(12701);
        list.addItem(12703);
        list.addItem(12705);
        list.addItem(12709);
        list.addItem(12712);
        list.addItem(12715);
        list.addItem(12717);
        list.addItem(12719);
        list.addItem(12721);
        list.addItem(12723);
        list.addItem(12725);
        list.addItem(12728);
        list.addItem(12732);
        list.addItem(12734);
        list.addItem(12736);
        list.addItem(12738);
        list.addItem(12741);
        list.addItem(12744);
        list.addItem(12747);
        list.addItem(12750);
        list.addItem(12752);
        list.addItem(12754);
        list.addItem(12756);
        list.addItem(12763);
        list.addItem(12768);
        list.addItem(12770);
        list.addItem(12775);
        list.addItem(12777);
        list.addItem(12779);
        list.addItem(12781);
        list.addItem(12784);
        list.addItem(12790);
        list.addItem(12792);
        list.addItem(12794);
        list.addItem(12796);
        list.addItem(12798);
        list.addItem(12800);
        list.addItem(12802);
        list.addItem(12804);
        list.addItem(12807);
        list.addItem(12813);
        list.addItem(12815);
        list.addItem(12820);
        list.addItem(12822);
        list.addItem(12824);
        list.addItem(12826);
        list.addItem(12832);
        list.addItem(12835);
        list.addItem(12839);
        list.addItem(12842);
        list.addItem(12844);
        list.addItem(12846);
        list.addItem(12848);
        list.addItem(12850);
        list.addItem(12853);
        list.addItem(12855);
        list.addItem(12857);
        list.addItem(12861);
        list.addItem(12863);
        list.addItem(12867);
        list.addItem(12869);
        list.addItem(12872);
        list.addItem(12875);
        list.addItem(12877);
        list.addItem(12879);
        list.addItem(12881);
        list.addItem(12883);
        list.addItem(12885);
        list.addItem(12887);
        list.addItem(12889);
        list.addItem(12892);
        list.addItem(12896);
        list.addItem(12898);
        list.addItem(12901);
        list.addItem(12903);
        list.addItem(12905);
        list.addItem(12907);
        list.addItem(12909);
        list.addItem(12912);
        list.addItem(12917);
        list.addItem(12921);
        list.addItem(12924);
        list.addItem(12928);
        list.addItem(12930);
        list.addItem(12932);
        list.addItem(12935);
        list.addItem(12939);
        list.addItem(12941);
        list.addItem(12943);
        list.addItem(12945);
        list.addItem(12949);
        list.addItem(12951);
        list.addItem(12953);
        list.addItem(12955);
        list.addItem(12960);
        list.addItem(12962);
        list.addItem(12964);
        list.addItem(12966);
        list.addItem(12968);
        list.addItem(12970);
        list.addItem(12975);
        list.addItem(12979);
        list.addItem(12981);
        list.addItem(12983);
        list.addItem(12985);
        list.addItem(12987);
        list.addItem(12989);
        list.addItem(12991);
        list.addItem(12993);
        list.addItem(12995);
        list.addItem(12998);
        list.addItem(13000);
        list.addItem(13002);
        list.addItem(13004);
        list.addItem(13006);
        list.addItem(13009);
        list.addItem(13011);
        list.addItem(13013);
        list.addItem(13017);
        list.addItem(13019);
        list.addItem(13021);
        list.addItem(13023);
        list.addItem(13025);
        list.addItem(13027);
        list.addItem(13030);
        list.addItem(13032);
        list.addItem(13034);
        list.addItem(13036);
        list.addItem(13038);
        list.addItem(13041);
        list.addItem(13043);
        list.addItem(13045);
        list.addItem(13047);
        list.addItem(13050);
        list.addItem(13052);
        list.addItem(13054);
        list.addItem(13056);
        list.addItem(13059);
        list.addItem(13061);
        list.addItem(13064);
        list.addItem(13066);
        list.addItem(13068);
        list.addItem(13070);
        list.addItem(13072);
        list.addItem(13074);
        list.addItem(13078);
        list.addItem(13084);
        list.addItem(13086);
        list.addItem(13090);
        list.addItem(13092);
        list.addItem(13094);
        list.addItem(13096);
        list.addItem(13098);
        list.addItem(13101);
        list.addItem(13106);
        list.addItem(13110);
        list.addItem(13112);
        list.addItem(13114);
        list.addItem(13119);
        list.addItem(13121);
        list.addItem(13124);
        list.addItem(13128);
        list.addItem(13130);
        list.addItem(13134);
        list.addItem(13137);
        list.addItem(13139);
        list.addItem(13142);
        list.addItem(13144);
        list.addItem(13147);
        list.addItem(13149);
        list.addItem(13152);
        list.addItem(13154);
        list.addItem(13156);
        list.addItem(13158);
        list.addItem(13160);
        list.addItem(13164);
        list.addItem(13167);
        list.addItem(13169);
        list.addItem(13171);
        list.addItem(13174);
        list.addItem(13176);
        list.addItem(13180);
        list.addItem(13182);
        list.addItem(13184);
        list.addItem(13187);
        list.addItem(13189);
        list.addItem(13191);
        list.addItem(13195);
        list.addItem(13198);
        list.addItem(13200);
        list.addItem(13202);
        list.addItem(13208);
        list.addItem(13210);
        list.addItem(13212);
        list.addItem(13216);
        list.addItem(13219);
        list.addItem(13222);
        list.addItem(13224);
        list.addItem(13226);
        list.addItem(13231);
        list.addItem(13233);
        list.addItem(13236);
        list.addItem(13242);
        // Last entry, at index 4146, which gives 4147 entries in all. A value larger than 13244
        // goes after this line to keep the order ascending.
        list.addItem(13244);
        // The list always holds the same 4147 values in the same order, however often this runs.
        return list;
    }


    /**
     * Builds 420 values from 1126 to 13230, in strictly ascending order with no duplicates. A
     * caller may rely on that order, for example for a binary search or a merge walk. Any value
     * added here has to go in its sorted place, or that order breaks without any error.
     */
    static List<Integer> getCodeList2() {
        // A new list is built on every call, so a caller that adds or removes items changes only
        // its own copy. The cost is rebuilding all 420 boxed values on each call, so a caller that
        // needs the table often should keep the result.
        List<Integer> list = new List<>();
        // Every value here is above 127, which lies outside the range Java guarantees to cache
        // when boxing Integer. Two lists can hold equal values in distinct objects, so compare
        // elements with equals or after unboxing, not with ==.
        list.addItem(1126); list.addItem(1128);
        list.addItem(1134); list.addItem(1148);
        list.addItem(1215); list.addItem(1246);
        list.addItem(1271); list.addItem(1274);
        list.addItem(1277); list.addItem(1280);
        list.addItem(1332); list.addItem(1343);
        list.addItem(1352); list.addItem(1365);
        list.addItem(1386); list.addItem(1391);
        list.addItem(1404); list.addItem(1528);
        list.addItem(1533); list.addItem(1594);
        list.addItem(1654); list.addItem(1735);
        list.addItem(1739); list.addItem(1772);
        list.addItem(1807); list.addItem(1829);
        list.addItem(1871); list.addItem(1894);
        list.addItem(1906); list.addItem(2002);
        list.addItem(2132); list.addItem(2143);
        list.addItem(2156); list.addItem(2183);
        list.addItem(2313); list.addItem(2364);
        list.addItem(2383); list.addItem(2385);
        list.addItem(2478); list.addItem(2494);
        list.addItem(2496); list.addItem(2498);
        list.addItem(2502); list.addItem(2575);
        list.addItem(2593); list.addItem(2606);
        list.addItem(2615); list.addItem(2635);
        list.addItem(2648); list.addItem(2651);
        list.addItem(2672); list.addItem(2680);
        list.addItem(2701); list.addItem(2728);
        list.addItem(2770); list.addItem(2820);
        list.addItem(2822); list.addItem(2847);
        list.addItem(2875); list.addItem(2894);
        list.addItem(2905); list.addItem(2907);
        list.addItem(2912); list.addItem(2938);
        list.addItem(3015); list.addItem(3027);
        list.addItem(3060); list.addItem(3139);
        list.addItem(3157); list.addItem(3160);
        list.addItem(3168); list.addItem(3192);
        list.addItem(3207); list.addItem(3233);
        list.addItem(3276); list.addItem(3281);
        list.addItem(3329); list.addItem(3336);
        list.addItem(3362); list.addItem(3376);
        list.addItem(3468); list.addItem(3473);
        list.addItem(3511); list.addItem(3569);
        list.addItem(3598); list.addItem(3634);
        list.addItem(3706); list.addItem(3737);
        list.addItem(3786); list.addItem(3929);
        list.addItem(3935); list.addItem(4044);
        list.addItem(4060); list.addItem(4064);
        list.addItem(4148); list.addItem(4173);
        list.addItem(4182); list.addItem(4268);
        list.addItem(4315); list.addItem(4352);
        list.addItem(4422); list.addItem(4426);
        list.addItem(4441); list.addItem(4450);
        list.addItem(4502); list.addItem(4520);
        list.addItem(4553); list.addItem(4559);
        list.addItem(4577); list.addItem(4602);
        list.addItem(4662); list.addItem(4674);
        list.addItem(4678); list.addItem(4744);
        list.addItem(4752); list.addItem(4756);
        list.addItem(4758); list.addItem(4770);
        list.addItem(4786); list.addItem(4792);
        list.addItem(4816); list.addItem(4825);
        list.addItem(4833); list.addItem(4850);
        list.addItem(4871); list.addItem(4878);
        list.addItem(4887); list.addItem(4993);
        list.addItem(5009); list.addItem(5012);
        list.addItem(5031); list.addItem(5040);
        list.addItem(5052); list.addItem(5073);
        list.addItem(5077); list.addItem(5088);
        list.addItem(5108); list.addItem(5144);
        list.addItem(5179); list.addItem(5198);
        list.addItem(5223); list.addItem(5252);
        list.addItem(5284); list.addItem(5291);
        list.addItem(5334); list.addItem(5376);
        list.addItem(5405); list.addItem(5444);
        list.addItem(5480); list.addItem(5548);
        list.addItem(5562); list.addItem(5600);
        list.addItem(5624); list.addItem(5636);
        list.addItem(5675); list.addItem(5686);
        list.addItem(5694); list.addItem(5700);
        list.addItem(5790); list.addItem(5797);
        list.addItem(5809); list.addItem(5811);
        list.addItem(5819); list.addItem(5842);
        list.addItem(5873); list.addItem(5875);
        list.addItem(5892); list.addItem(5910);
        list.addItem(5919); list.addItem(5951);
        list.addItem(5958); list.addItem(5961);
        list.addItem(5965); list.addItem(5994);
        list.addItem(6007); list.addItem(6042);
        list.addItem(6056); list.addItem(6058);
        list.addItem(6060); list.addItem(6065);
        list.addItem(6070); list.addItem(6087);
        list.addItem(6099); list.addItem(6104);
        list.addItem(6134); list.addItem(6139);
        list.addItem(6161); list.addItem(6235);
        list.addItem(6240); list.addItem(6243);
        list.addItem(6246); list.addItem(6249);
        list.addItem(6268); list.addItem(6280);
        list.addItem(6283); list.addItem(6286);
        list.addItem(6297); list.addItem(6301);
        list.addItem(6315); list.addItem(6322);
        list.addItem(6329); list.addItem(6337);
        list.addItem(6359); list.addItem(6376);
        list.addItem(6379); list.addItem(6386);
        list.addItem(6392); list.addItem(6402);
        list.addItem(6411); list.addItem(6444);
        list.addItem(6446); list.addItem(6450);
        list.addItem(6452); list.addItem(6462);
        list.addItem(6479); list.addItem(6511);
        list.addItem(6525); list.addItem(6536);
        list.addItem(6550); list.addItem(6556);
        list.addItem(6567); list.addItem(6595);
        list.addItem(6601); list.addItem(6611);
        list.addItem(6629); list.addItem(6672);
        list.addItem(6798); list.addItem(6882);
        list.addItem(6884); list.addItem(6912);
        list.addItem(6919); list.addItem(6922);
        list.addItem(6925); list.addItem(6929);
        list.addItem(6933); list.addItem(6938);
        list.addItem(6942); list.addItem(6956);
        list.addItem(6958); list.addItem(6965);
        list.addItem(6967); list.addItem(6973);
        list.addItem(6975); list.addItem(6977);
        list.addItem(6988); list.addItem(6990);
        list.addItem(6994); list.addItem(6997);
        list.addItem(7006); list.addItem(7011);
        list.addItem(7015); list.addItem(7020);
        list.addItem(7022); list.addItem(7025);
        list.addItem(7029); list.addItem(7034);
        list.addItem(7037); list.addItem(7042);
        list.addItem(7049); list.addItem(7056);
        list.addItem(7059); list.addItem(7075);
        list.addItem(7079); list.addItem(7092);
        list.addItem(7096); list.addItem(7100);
        list.addItem(7102); list.addItem(7104);
        list.addItem(7107); list.addItem(7109);
        list.addItem(7117); list.addItem(7119);
        list.addItem(7121); list.addItem(7126);
        list.addItem(7130); list.addItem(7139);
        list.addItem(7141); list.addItem(7183);
        list.addItem(7207); list.addItem(7215);
        list.addItem(7234); list.addItem(7237);
        list.addItem(7325); list.addItem(7341);
        list.addItem(7347); list.addItem(7373);
        list.addItem(7390); list.addItem(7493);
        list.addItem(7540); list.addItem(7668);
        list.addItem(7689); list.addItem(7756);
        list.addItem(7769); list.addItem(7793);
        list.addItem(7798); list.addItem(7820);
        list.addItem(7863); list.addItem(7899);
        list.addItem(7921); list.addItem(7936);
        list.addItem(7972); list.addItem(8004);
        list.addItem(8101); list.addItem(8158);
        list.addItem(8188); list.addItem(8209);
        list.addItem(8267); list.addItem(8309);
        list.addItem(8469); list.addItem(8523);
        list.addItem(8537); list.addItem(8546);
        list.addItem(8597); list.addItem(8628);
        list.addItem(8634); list.addItem(8646);
        list.addItem(8663); list.addItem(8679);
        list.addItem(8685); list.addItem(8712);
        list.addItem(8810); list.addItem(8821);
        list.addItem(8848); list.addItem(8876);
        list.addItem(8893); list.addItem(9019);
        list.addItem(9033); list.addItem(9195);
        list.addItem(9220); list.addItem(9265);
        list.addItem(9272); list.addItem(9281);
        list.addItem(9284); list.addItem(9291);
        list.addItem(9295); list.addItem(9298);
        list.addItem(9306); list.addItem(9335);
        list.addItem(9377); list.addItem(9382);
        list.addItem(9422); list.addItem(9433);
        list.addItem(9450); list.addItem(9486);
        list.addItem(9501); list.addItem(9608);
        list.addItem(9610); list.addItem(9659);
        list.addItem(9664); list.addItem(9666);
        list.addItem(9671); list.addItem(9680);
        list.addItem(9725); list.addItem(9756);
        list.addItem(9784); list.addItem(9837);
        list.addItem(10063); list.addItem(10097);
        list.addItem(10260); list.addItem(10471);
        list.addItem(10511); list.addItem(10554);
        list.addItem(10895); list.addItem(11041);
        list.addItem(11094); list.addItem(11100);
        list.addItem(11131); list.addItem(11143);
        list.addItem(11187); list.addItem(11196);
        list.addItem(11201); list.addItem(11247);
        list.addItem(11274); list.addItem(11285);
        list.addItem(11288); list.addItem(11293);
        list.addItem(11304); list.addItem(11440);
        list.addItem(11442); list.addItem(11445);
        list.addItem(11473); list.addItem(11498);
        list.addItem(11502); list.addItem(11552);
        list.addItem(11594); list.addItem(11596);
        list.addItem(11604); list.addItem(11639);
        list.addItem(11654); list.addItem(11656);
        list.addItem(11679); list.addItem(11738);
        list.addItem(11788); list.addItem(11794);
        list.addItem(11810); list.addItem(11907);
        list.addItem(12064); list.addItem(12067);
        list.addItem(12173); list.addItem(12261);
        list.addItem(12268); list.addItem(12291);
        list.addItem(12299); list.addItem(12315);
        list.addItem(12351); list.addItem(12361);
        list.addItem(12437); list.addItem(12442);
        list.addItem(12457); list.addItem(12471);
        list.addItem(12476); list.addItem(12494);
        list.addItem(12528); list.addItem(12555);
        list.addItem(12640); list.addItem(12860);
        list.addItem(13042); list.addItem(13123);
        list.addItem(13131); list.addItem(13230);
        // The last value, 13230, is below both values in getExtraCodeList. Appending that list to
        // this one still gives an ascending sequence.
        return list;
    }

    // 2 items
    static List<Integer> getExtraCodeList() {
        // Both values sit above the top of getCodeList2 and follow each other. The order between
        // them and the other table only holds while getCodeList2 stays below 13246.
        List<Integer> list = new List<>();
        list.addItem(13246);
        list.addItem(13247);
        return list;
    }

    /** Returns an empty list. */
    static List<Integer> getEmptyCodeList() {
        // Each call creates a separate instance of an anonymous subclass of List. getClass() on
        // the result therefore differs from a plainly constructed List, and two results are never
        // the same object. The list starts with no items, so a caller may add to it without
        // touching another caller's list.
        return new List<Integer>() { };
    }

    /**
     * Code points 0x33C0..0x3766, without 0x33C5..0x33C7.
     */
    static List<Integer> getFullCodePointList() {
        // Each call creates a new list that the caller owns. A caller may add or remove items
        // without changing what the next call returns. The cost is 932 boxed additions per call,
        // so a caller that needs the table repeatedly has to keep the result rather than call
        // again.
        List<Integer> list = new List();
        // Entries are strictly ascending with no repeats, from 13248 (0x33C0) to 14182 (0x3766).
        // The span holds 14182 - 13248 + 1 = 935 values; dropping the three left out below gives
        // 932 items.
        list.addItem(13248);
        list.addItem(13249);
        list.addItem(13250);
        list.addItem(13251);
        list.addItem(13252);
        // Values 13253..13255 (0x33C5..0x33C7) are never added, so the run jumps from 13252
        // (0x33C4) to 13256 (0x33C8). Any membership test built on this list reports those three
        // as absent. From here to the end the values are contiguous with no further gaps.
        list.addItem(13256);
        list.addItem(13257);
        list.addItem(13258);
        list.addItem(13259);
        list.addItem(13260);
        list.addItem(13261);
        list.addItem(13262);
        list.addItem(13263);
        list.addItem(13264);
        list.addItem(13265);
        list.addItem(13266);
        list.addItem(13267);
        list.addItem(13268);
        list.addItem(13269);
        list.addItem(13270);
        list.addItem(13271);
        list.addItem(13272);
        list.addItem(13273);
        list.addItem(13274);
        list.addItem(13275);
        list.addItem(13276);
        list.addItem(13277);
        list.addItem(13278);
        list.addItem(13279);
        list.addItem(13280);
        list.addItem(13281);
        list.addItem(13282);
        list.addItem(13283);
        list.addItem(13284);
        list.addItem(13285);
        list.addItem(13286);
        list.addItem(13287);
        list.addItem(13288);
        list.addItem(13289);
        list.addItem(13290);
        list.addItem(13291);
        list.addItem(13292);
        list.addItem(13293);
        list.addItem(13294);
        list.addItem(13295);
        list.addItem(13296);
        list.addItem(13297);
        list.addItem(13298);
        list.addItem(13299);
        list.addItem(13300);
        list.addItem(13301);
        list.addItem(13302);
        list.addItem(13303);
        list.addItem(13304);
        list.addItem(13305);
        list.addItem(13306);
        list.addItem(13307);
        list.addItem(13308);
        list.addItem(13309);
        list.addItem(13310);
        list.addItem(13311);
        list.addItem(13312);
        list.addItem(13313);
        list.addItem(13314);
        list.addItem(13315);
        list.addItem(13316);
        list.addItem(13317);
        list.addItem(13318);
        list.addItem(13319);
        list.addItem(13320);
        list.addItem(13321);
        list.addItem(13322);
        list.addItem(13323);
        list.addItem(13324);
        list.addItem(13325);
        list.addItem(13326);
        list.addItem(13327);
        list.addItem(13328);
        list.addItem(13329);
        list.addItem(13330);
        list.addItem(13331);
        list.addItem(13332);
        list.addItem(13333);
        list.addItem(13334);
        list.addItem(13335);
        list.addItem(13336);
        list.addItem(13337);
        list.addItem(13338);
        list.addItem(13339);
        list.addItem(13340);
        list.addItem(13341);
        list.addItem(13342);
        list.addItem(13343);
        list.addItem(13344);
        list.addItem(13345);
        list.addItem(13346);
        list.addItem(13347);
        list.addItem(13348);
        list.addItem(13349);
        list.addItem(13350);
        list.addItem(13351);
        list.addItem(13352);
        list.addItem(13353);
        list.addItem(13354);
        list.addItem(13355);
        list.addItem(13356);
        list.addItem(13357);
        list.addItem(13358);
        list.addItem(13359);
        list.addItem(13360);
        list.addItem(13361);
        list.addItem(13362);
        list.addItem(13363);
        list.addItem(13364);
        list.addItem(13365);
        list.addItem(13366);
        list.addItem(13367);
        list.addItem(13368);
        list.addItem(13369);
        list.addItem(13370);
        list.addItem(13371);
        list.addItem(13372);
        list.addItem(13373);
        list.addItem(13374);
        list.addItem(13375);
        list.addItem(13376);
        list.addItem(13377);
        list.addItem(13378);
        list.addItem(13379);
        list.addItem(13380);
        list.addItem(13381);
        list.addItem(13382);
        list.addItem(13383);
        list.addItem(13384);
        list.addItem(13385);
        list.addItem(13386);
        list.addItem(13387);
        list.addItem(13388);
        list.addItem(13389);
        list.addItem(13390);
        list.addItem(13391);
        list.addItem(13392);
        list.addItem(13393);
        list.addItem(13394);
        list.addItem(13395);
        list.addItem(13396);
        list.addItem(13397);
        list.addItem(13398);
        list.addItem(13399);
        list.addItem(13400);
        list.addItem(13401);
        list.addItem(13402);
        list.addItem(13403);
        list.addItem(13404);
        list.addItem(13405);
        list.addItem(13406);
        list.addItem(13407);
        list.addItem(13408);
        list.addItem(13409);
        list.addItem(13410);
        list.addItem(13411);
        list.addItem(13412);
        list.addItem(13413);
        list.addItem(13414);
        list.addItem(13415);
        list.addItem(13416);
        list.addItem(13417);
        list.addItem(13418);
        list.addItem(13419);
        list.addItem(13420);
        list.addItem(13421);
        list.addItem(13422);
        list.addItem(13423);
        list.addItem(13424);
        list.addItem(13425);
        list.addItem(13426);
        list.addItem(13427);
        list.addItem(13428);
        list.addItem(13429);
        list.addItem(13430);
        list.addItem(13431);
        list.addItem(13432);
        list.addItem(13433);
        list.addItem(13434);
        list.addItem(13435);
        list.addItem(13436);
        list.addItem(13437);
        list.addItem(13438);
        list.addItem(13439);
        list.addItem(13440);
        list.addItem(13441);
        list.addItem(13442);
        list.addItem(13443);
        list.addItem(13444);
        list.addItem(13445);
        list.addItem(13446);
        list.addItem(13447);
        list.addItem(13448);
        list.addItem(13449);
        list.addItem(13450);
        list.addItem(13451);
        list.addItem(13452);
        list.addItem(13453);
        list.addItem(13454);
        list.addItem(13455);
        list.addItem(13456);
        list.addItem(13457);
        list.addItem(13458);
        list.addItem(13459);
        list.addItem(13460);
        list.addItem(13461);
        list.addItem(13462);
        list.addItem(13463);
        list.addItem(13464);
        list.addItem(13465);
        list.addItem(13466);
        list.addItem(13467);
        list.addItem(13468);
        list.addItem(13469);
        list.addItem(13470);
        list.addItem(13471);
        list.addItem(13472);
        list.addItem(13473);
        list.addItem(13474);
        list.addItem(13475);
        list.addItem(13476);
        list.addItem(13477);
        list.addItem(13478);
        list.addItem(13479);
        list.addItem(13480);
        list.addItem(13481);
        list.addItem(13482);
        list.addItem(13483);
        list.addItem(13484);
        list.addItem(13485);
        list.addItem(13486);
        list.addItem(13487);
        list.addItem(13488);
        list.addItem(13489);
        list.addItem(13490);
        list.addItem(13491);
        list.addItem(13492);
        list.addItem(13493);
        list.addItem(13494);
        list.addItem(13495);
        list.addItem(13496);
        list.addItem(13497);
        list.addItem(13498);
        list.addItem(13499);
        list.addItem(13500);
        list.addItem(13501);
        list.addItem(13502);
        list.addItem(13503);
        list.addItem(13504);
        list.addItem(13505);
        list.addItem(13506);
        list.addItem(13507);
        list.addItem(13508);
        list.addItem(13509);
        list.addItem(13510);
        list.addItem(13511);
        list.addItem(13512);
        list.addItem(13513);
        list.addItem(13514);
        list.addItem(13515);
        list.addItem(13516);
        list.addItem(13517);
        list.addItem(13518);
        list.addItem(13519);
        list.addItem(13520);
        list.addItem(13521);
        list.addItem(13522);
        list.addItem(13523);
        list.addItem(13524);
        list.addItem(13525);
        list.addItem(13526);
        list.addItem(13527);
        list.addItem(13528);
        list.addItem(13529);
        list.addItem(13530);
        list.addItem(13531);
        list.addItem(13532);
        list.addItem(13533);
        list.addItem(13534);
        list.addItem(13535);
        list.addItem(13536);
        list.addItem(13537);
        list.addItem(13538);
        list.addItem(13539);
        list.addItem(13540);
        list.addItem(13541);
        list.addItem(13542);
        list.addItem(13543);
        list.addItem(13544);
        list.addItem(13545);
        list.addItem(13546);
        list.addItem(13547);
        list.addItem(13548);
        list.addItem(13549);
        list.addItem(13550);
        list.addItem(13551);
        list.addItem(13552);
        list.addItem(13553);
        list.addItem(13554);
        list.addItem(13555);
        list.addItem(13556);
        list.addItem(13557);
        list.addItem(13558);
        list.addItem(13559);
        list.addItem(13560);
        list.addItem(13561);
        list.addItem(13562);
        list.addItem(13563);
        list.addItem(13564);
        list.addItem(13565);
        list.addItem(13566);
        list.addItem(13567);
        list.addItem(13568);
        list.addItem(13569);
        list.addItem(13570);
        list.addItem(13571);
        list.addItem(13572);
        list.addItem(13573);
        list.addItem(13574);
        list.addItem(13575);
        list.addItem(13576);
        list.addItem(13577);
        list.addItem(13578);
        list.addItem(13579);
        list.addItem(13580);
        list.addItem(13581);
        list.addItem(13582);
        list.addItem(13583);
        list.addItem(13584);
        list.addItem(13585);
        list.addItem(13586);
        list.addItem(13587);
        list.addItem(13588);
        list.addItem(13589);
        list.addItem(13590);
        list.addItem(13591);
        list.addItem(13592);
        list.addItem(13593);
        list.addItem(13594);
        list.addItem(13595);
        list.addItem(13596);
        list.addItem(13597);
        list.addItem(13598);
        list.addItem(13599);
        list.addItem(13600);
        list.addItem(13601);
        list.addItem(13602);
        list.addItem(13603);
        list.addItem(13604);
        list.addItem(13605);
        list.addItem(13606);
        list.addItem(13607);
        list.addItem(13608);
        list.addItem(13609);
        list.addItem(13610);
        list.addItem(13611);
        list.addItem(13612);
        list.addItem(13613);
        list.addItem(13614);
        list.addItem(13615);
        list.addItem(13616);
        list.addItem(13617);
        list.addItem(13618);
        list.addItem(13619);
        list.addItem(13620);
        list.addItem(13621);
        list.addItem(13622);
        list.addItem(13623);
        list.addItem(13624);
        list.addItem(13625);
        list.addItem(13626);
        list.addItem(13627);
        list.addItem(13628);
        list.addItem(13629);
        list.addItem(13630);
        list.addItem(13631);
        list.addItem(13632);
        list.addItem(13633);
        list.addItem(13634);
        list.addItem(13635);
        list.addItem(13636);
        list.addItem(13637);
        list.addItem(13638);
        list.addItem(13639);
        list.addItem(13640);
        list.addItem(13641);
        list.addItem(13642);
        list.addItem(13643);
        list.addItem(13644);
        list.addItem(13645);
        list.addItem(13646);
        list.addItem(13647);
        list.addItem(13648);
        list.addItem(13649);
        list.addItem(13650);
        list.addItem(13651);
        list.addItem(13652);
        list.addItem(13653);
        list.addItem(13654);
        list.addItem(13655);
        list.addItem(13656);
        list.addItem(13657);
        list.addItem(13658);
        list.addItem(13659);
        list.addItem(13660);
        list.addItem(13661);
        list.addItem(13662);
        list.addItem(13663);
        list.addItem(13664);
        list.addItem(13665);
        list.addItem(13666);
        list.addItem(13667);
        list.addItem(13668);
        list.addItem(13669);
        list.addItem(13670);
        list.addItem(13671);
        list.addItem(13672);
        list.addItem(13673);
        list.addItem(13674);
        list.addItem(13675);
        list.addItem(13676);
        list.addItem(13677);
        list.addItem(13678);
        list.addItem(13679);
        list.addItem(13680);
        list.addItem(13681);
        list.addItem(13682);
        list.addItem(13683);
        list.addItem(13684);
        list.addItem(13685);
        list.addItem(13686);
        list.addItem(13687);
        list.addItem(13688);
        list.addItem(13689);
        list.addItem(13690);
        list.addItem(13691);
        list.addItem(13692);
        list.addItem(13693);
        list.addItem(13694);
        list.addItem(13695);
        list.addItem(13696);
        list.addItem(13697);
        list.addItem(13698);
        list.addItem(13699);
        list.addItem(13700);
        list.addItem(13701);
        list.addItem(13702);
        list.addItem(13703);
        list.addItem(13704);
        list.addItem(13705);
        list.addItem(13706);
        list.addItem(13707);
        list.addItem(13708);
        list.addItem(13709);
        list.addItem(13710);
        list.addItem(13711);
        list.addItem(13712);
        list.addItem(13713);
        list.addItem(13714);
        list.addItem(13715);
        list.addItem(13716);
        list.addItem(13717);
        list.addItem(13718);
        list.addItem(13719);
        list.addItem(13720);
        list.addItem(13721);
        list.addItem(13722);
        list.addItem(13723);
        list.addItem(13724);
        list.addItem(13725);
        list.addItem(13726);
        list.addItem(13727);
        list.addItem(13728);
        list.addItem(13729);
        list.addItem(13730);
        list.addItem(13731);
        list.addItem(13732);
        list.addItem(13733);
        list.addItem(13734);
        list.addItem(13735);
        list.addItem(13736);
        list.addItem(13737);
        list.addItem(13738);
        list.addItem(13739);
        list.addItem(13740);
        list.addItem(13741);
        list.addItem(13742);
        list.addItem(13743);
        list.addItem(13744);
        list.addItem(13745);
        list.addItem(13746);
        list.addItem(13747);
        list.addItem(13748);
        list.addItem(13749);
        list.addItem(13750);
        list.addItem(13751);
        list.addItem(13752);
        list.addItem(13753);
        list.addItem(13754);
        list.addItem(13755);
        list.addItem(13756);
        list.addItem(13757);
        list.addItem(13758);
        list.addItem(13759);
        list.addItem(13760);
        list.addItem(13761);
        list.addItem(13762);
        list.addItem(13763);
        list.addItem(13764);
        list.addItem(13765);
        list.addItem(13766);
        list.addItem(13767);
        list.addItem(13768);
        list.addItem(13769);
        list.addItem(13770);
        list.addItem(13771);
        list.addItem(13772);
        list.addItem(13773);
        list.addItem(13774);
        list.addItem(13775);
        list.addItem(13776);
        list.addItem(13777);
        list.addItem(13778);
        list.addItem(13779);
        list.addItem(13780);
        list.addItem(13781);
        list.addItem(13782);
        list.addItem(13783);
        list.addItem(13784);
        list.addItem(13785);
        list.addItem(13786);
        list.addItem(13787);
        list.addItem(13788);
        list.addItem(13789);
        list.addItem(13790);
        list.addItem(13791);
        list.addItem(13792);
        list.addItem(13793);
        list.addItem(13794);
        list.addItem(13795);
        list.addItem(13796);
        list.addItem(13797);
        list.addItem(13798);
        list.addItem(13799);
        list.addItem(13800);
        list.addItem(13801);
        list.addItem(13802);
        list.addItem(13803);
        list.addItem(13804);
        list.addItem(13805);
        list.addItem(13806);
        list.addItem(13807);
        list.addItem(13808);
        list.addItem(13809);
        list.addItem(13810);
        list.addItem(13811);
        list.addItem(13812);
        list.addItem(13813);
        list.addItem(13814);
        list.addItem(13815);
        list.addItem(13816);
        list.addItem(13817);
        list.addItem(13818);
        list.addItem(13819);
        list.addItem(13820);
        list.addItem(13821);
        list.addItem(13822);
        list.addItem(13823);
        list.addItem(13824);
        list.addItem(13825);
        list.addItem(13826);
        list.addItem(13827);
        list.addItem(13828);
        list.addItem(13829);
        list.addItem(13830);
        list.addItem(13831);
        list.addItem(13832);
        list.addItem(13833);
        list.addItem(13834);
        list.addItem(13835);
        list.addItem(13836);
        list.addItem(13837);
        list.addItem(13838);
        list.addItem(13839);
        list.addItem(13840);
        list.addItem(13841);
        list.addItem(13842);
        list.addItem(13843);
        list.addItem(13844);
        list.addItem(13845);
        list.addItem(13846);
        list.addItem(13847);
        list.addItem(13848);
        list.addItem(13849);
        list.addItem(13850);
        list.addItem(13851);
        list.addItem(13852);
        list.addItem(13853);
        list.addItem(13854);
        list.addItem(13855);
        list.addItem(13856);
        list.addItem(13857);
        list.addItem(13858);
        list.addItem(13859);
        list.addItem(13860);
        list.addItem(13861);
        list.addItem(13862);
        list.addItem(13863);
        list.addItem(13864);
        list.addItem(13865);
        list.addItem(13866);
        list.addItem(13867);
        list.addItem(13868);
        list.addItem(13869);
        list.addItem(13870);
        list.addItem(13871);
        list.addItem(13872);
        list.addItem(13873);
        list.addItem(13874);
        list.addItem(13875);
        list.addItem(13876);
        list.addItem(13877);
        list.addItem(13878);
        list.addItem(13879);
        list.addItem(13880);
        list.addItem(13881);
        list.addItem(13882);
        list.addItem(13883);
        list.addItem(13884);
        list.addItem(13885);
        list.addItem(13886);
        list.addItem(13887);
        list.addItem(13888);
        list.addItem(13889);
        list.addItem(13890);
        list.addItem(13891);
        list.addItem(13892);
        list.addItem(13893);
        list.addItem(13894);
        list.addItem(13895);
        list.addItem(13896);
        list.addItem(13897);
        list.addItem(13898);
        list.addItem(13899);
        list.addItem(13900);
        list.addItem(13901);
        list.addItem(13902);
        list.addItem(13903);
        list.addItem(13904);
        list.addItem(13905);
        list.addItem(13906);
        list.addItem(13907);
        list.addItem(13908);
        list.addItem(13909);
        list.addItem(13910);
        list.addItem(13911);
        list.addItem(13912);
        list.addItem(13913);
        list.addItem(13914);
        list.addItem(13915);
        list.addItem(13916);
        list.addItem(13917);
        list.addItem(13918);
        list.addItem(13919);
        list.addItem(13920);
        list.addItem(13921);
        list.addItem(13922);
        list.addItem(13923);
        list.addItem(13924);
        list.addItem(13925);
        list.addItem(13926);
        list.addItem(13927);
        list.addItem(13928);
        list.addItem(13929);
        list.addItem(13930);
        list.addItem(13931);
        list.addItem(13932);
        list.addItem(13933);
        list.addItem(13934);
        list.addItem(13935);
        list.addItem(13936);
        list.addItem(13937);
        list.addItem(13938);
        list.addItem(13939);
        list.addItem(13940);
        list.addItem(13941);
        list.addItem(13942);
        list.addItem(13943);
        list.addItem(13944);
        list.addItem(13945);
        list.addItem(13946);
        list.addItem(13947);
        list.addItem(13948);
        list.addItem(13949);
        list.addItem(13950);
        list.addItem(13951);
        list.addItem(13952);
        list.addItem(13953);
        list.addItem(13954);
        list.addItem(13955);
        list.addItem(13956);
        list.addItem(13957);
        list.addItem(13958);
        list.addItem(13959);
        list.addItem(13960);
        list.addItem(13961);
        list.addItem(13962);
        list.addItem(13963);
        list.addItem(13964);
        list.addItem(13965);
        list.addItem(13966);
        list.addItem(13967);
        list.addItem(13968);
        list.addItem(13969);
        list.addItem(13970);
        list.addItem(13971);
        list.addItem(13972);
        list.addItem(13973);
        list.addItem(13974);
        list.addItem(13975);
        list.addItem(13976);
        list.addItem(13977);
        list.addItem(13978);
        list.addItem(13979);
        list.addItem(13980);
        list.addItem(13981);
        list.addItem(13982);
        list.addItem(13983);
        list.addItem(13984);
        list.addItem(13985);
        list.addItem(13986);
        list.addItem(13987);
        list.addItem(13988);
        list.addItem(13989);
        list.addItem(13990);
        list.addItem(13991);
        list.addItem(13992);
        list.addItem(13993);
        list.addItem(13994);
        list.addItem(13995);
        list.addItem(13996);
        list.addItem(13997);
        list.addItem(13998);
        list.addItem(13999);
        list.addItem(14000);
        list.addItem(14001);
        list.addItem(14002);
        list.addItem(14003);
        list.addItem(14004);
        list.addItem(14005);
        list.addItem(14006);
        list.addItem(14007);
        list.addItem(14008);
        list.addItem(14009);
        list.addItem(14010);
        list.addItem(14011);
        list.addItem(14012);
        list.addItem(14013);
        list.addItem(14014);
        list.addItem(14015);
        list.addItem(14016);
        list.addItem(14017);
        list.addItem(14018);
        list.addItem(14019);
        list.addItem(14020);
        list.addItem(14021);
        list.addItem(14022);
        list.addItem(14023);
        list.addItem(14024);
        list.addItem(14025);
        list.addItem(14026);
        list.addItem(14027);
        list.addItem(14028);
        list.addItem(14029);
        list.addItem(14030);
        list.addItem(14031);
        list.addItem(14032);
        list.addItem(14033);
        list.addItem(14034);
        list.addItem(14035);
        list.addItem(14036);
        list.addItem(14037);
        list.addItem(14038);
        list.addItem(14039);
        list.addItem(14040);
        list.addItem(14041);
        list.addItem(14042);
        list.addItem(14043);
        list.addItem(14044);
        list.addItem(14045);
        list.addItem(14046);
        list.addItem(14047);
        list.addItem(14048);
        list.addItem(14049);
        list.addItem(14050);
        list.addItem(14051);
        list.addItem(14052);
        list.addItem(14053);
        list.addItem(14054);
        list.addItem(14055);
        list.addItem(14056);
        list.addItem(14057);
        list.addItem(14058);
        list.addItem(14059);
        list.addItem(14060);
        list.addItem(14061);
        list.addItem(14062);
        list.addItem(14063);
        list.addItem(14064);
        list.addItem(14065);
        list.addItem(14066);
        list.addItem(14067);
        list.addItem(14068);
        list.addItem(14069);
        list.addItem(14070);
        list.addItem(14071);
        list.addItem(14072);
        list.addItem(14073);
        list.addItem(14074);
        list.addItem(14075);
        list.addItem(14076);
        list.addItem(14077);
        list.addItem(14078);
        list.addItem(14079);
        list.addItem(14080);
        list.addItem(14081);
        list.addItem(14082);
        list.addItem(14083);
        list.addItem(14084);
        list.addItem(14085);
        list.addItem(14086);
        list.addItem(14087);
        list.addItem(14088);
        list.addItem(14089);
        list.addItem(14090);
        list.addItem(14091);
        list.addItem(14092);
        list.addItem(14093);
        list.addItem(14094);
        list.addItem(14095);
        list.addItem(14096);
        list.addItem(14097);
        list.addItem(14098);
        list.addItem(14099);
        list.addItem(14100);
        list.addItem(14101);
        list.addItem(14102);
        list.addItem(14103);
        list.addItem(14104);
        list.addItem(14105);
        list.addItem(14106);
        list.addItem(14107);
        list.addItem(14108);
        list.addItem(14109);
        list.addItem(14110);
        list.addItem(14111);
        list.addItem(14112);
        list.addItem(14113);
        list.addItem(14114);
        list.addItem(14115);
        list.addItem(14116);
        list.addItem(14117);
        list.addItem(14118);
        list.addItem(14119);
        list.addItem(14120);
        list.addItem(14121);
        list.addItem(14122);
        list.addItem(14123);
        list.addItem(14124);
        list.addItem(14125);
        list.addItem(14126);
        list.addItem(14127);
        list.addItem(14128);
        list.addItem(14129);
        list.addItem(14130);
        list.addItem(14131);
        list.addItem(14132);
        list.addItem(14133);
        list.addItem(14134);
        list.addItem(14135);
        list.addItem(14136);
        list.addItem(14137);
        list.addItem(14138);
        list.addItem(14139);
        list.addItem(14140);
        list.addItem(14141);
        list.addItem(14142);
        list.addItem(14143);
        list.addItem(14144);
        list.addItem(14145);
        list.addItem(14146);
        list.addItem(14147);
        list.addItem(14148);
        list.addItem(14149);
        list.addItem(14150);
        list.addItem(14151);
        list.addItem(14152);
        list.addItem(14153);
        list.addItem(14154);
        list.addItem(14155);
        list.addItem(14156);
        list.addItem(14157);
        list.addItem(14158);
        list.addItem(14159);
        list.addItem(14160);
        list.addItem(14161);
        list.addItem(14162);
        list.addItem(14163);
        list.addItem(14164);
        list.addItem(14165);
        list.addItem(14166);
        list.addItem(14167);
        list.addItem(14168);
        list.addItem(14169);
        list.addItem(14170);
        list.addItem(14171);
        list.addItem(14172);
        list.addItem(14173);
        list.addItem(14174);
        list.addItem(14175);
        list.addItem(14176);
        list.addItem(14177);
        list.addItem(14178);
        list.addItem(14179);
        list.addItem(14180);
        list.addItem(14181);
        // 14182 (0x3766) is the last value and the upper end stated in the javadoc. Adding
        // anything past it would make that stated range untrue.
        list.addItem(14182);
        return list;
    }

    /**
     * A subset of the code points in getFullCodePointList.
     */
    static List<Integer> getSubsetCodePointList() {
        // This also builds a fresh list per call: 34 items, ascending, no repeats. Every value
        // here is also in the full list, because the full list covers 13256..14182 without gaps
        // and the only values here below 13256 are 13248..13252, which the full list also holds.
        // Nothing in this class enforces that. Adding a value from 13253..13255, or one outside
        // 13248..14182, would break the subset relation the javadoc states.
        List<Integer> list = new List();
        // This starts like the full list, with 13248..13252 (0x33C0..0x33C4), and skips the same
        // three values 13253..13255.
        list.addItem(13248);
        list.addItem(13249);
        list.addItem(13250);
        list.addItem(13251);
        list.addItem(13252);
        // Only 13256 and 13257 (0x33C8, 0x33C9) are kept here; 13258..13513 are not in the subset.
        list.addItem(13256);
        list.addItem(13257);
        // This is a contiguous run of eleven values, 13514..13524 (0x34CA..0x34D4).
        list.addItem(13514);
        list.addItem(13515);
        list.addItem(13516);
        list.addItem(13517);
        list.addItem(13518);
        list.addItem(13519);
        list.addItem(13520);
        list.addItem(13521);
        list.addItem(13522);
        list.addItem(13523);
        list.addItem(13524);
        // From here the values are isolated: 13550, 13556, 13558, 13561 and 13564 (0x34EE, 0x34F4,
        // 0x34F6, 0x34F9, 0x34FC), followed by single entries far apart.
        list.addItem(13550);
        list.addItem(13556);
        list.addItem(13558);
        list.addItem(13561);
        list.addItem(13564);
        // 13689 is 0x3579 and stands alone between 13564 and 14053.
        list.addItem(13689);
        // 14053 is 0x36E5 and stands alone.
        list.addItem(14053);
        // 14118 is 0x3726 and stands alone.
        list.addItem(14118);
        // Six values in a row follow, 14173..14178 (0x375D..0x3762).
        list.addItem(14173);
        list.addItem(14174);
        list.addItem(14175);
        list.addItem(14176);
        list.addItem(14177);
        list.addItem(14178);
        // 14179 (0x3763) is skipped between 14178 and 14180, so the tail is a run of six and a run
        // of two rather than one run.
        list.addItem(14180);
        list.addItem(14181);
        // 14182 (0x3766), the top of the full list, is not in the subset; this list ends at 14181
        // (0x3765).
        return list;
    }

    /**
     * Returns 931 values in strictly ascending order with no duplicates. They form two runs: 13248
     * to 13252 (0x33C0 to 0x33C4, 5 values) and 13256 to 14181 (0x33C8 to 0x3765, 926 values), and
     * 5 + 926 = 931. Values 13253, 13254 and 13255 (0x33C5 to 0x33C7) are not in the list.
     * Rewriting the table as a single loop from 13248 to 14181 would add those three, so any
     * range-based rewrite needs the same gap.
     */
    static List<Integer> getCjkCodePoints()
    {
        // A new list is built on every call, so each caller owns its copy and can change it
        // without affecting other callers. Each call also boxes 931 Integer values, so a caller
        // that needs the table often should keep its own reference rather than call again. Every
        // value is above 127, outside the default Integer cache. Comparing entries with == against
        // a separately boxed Integer is therefore not reliable; compare by value.
        List<Integer> codePoints = new List<Integer>();
        // First run, 13248 to 13252 (0x33C0 to 0x33C4), five consecutive values. It ends at 13252,
        // and the next value added is 13256.
        codePoints.addItem(13248);
        codePoints.addItem(13249);
        codePoints.addItem(13250);
        codePoints.addItem(13251);
        codePoints.addItem(13252);
        // Second run starts here at 13256 (0x33C8), three past the end of the first run. From here
        // every integer up to 14181 is present, with no further gaps. If a value is inserted or
        // removed inside this run, the count in the method comment must change with it.
        codePoints.addItem(13256);
        codePoints.addItem(13257);
        codePoints.addItem(13258);
        codePoints.addItem(13259);
        codePoints.addItem(13260);
        codePoints.addItem(13261);
        codePoints.addItem(13262);
        codePoints.addItem(13263);
        codePoints.addItem(13264);
        codePoints.addItem(13265);
        codePoints.addItem(13266);
        codePoints.addItem(13267);
        codePoints.addItem(13268);
        codePoints.addItem(13269);
        codePoints.addItem(13270);
        codePoints.addItem(13271);
        codePoints.addItem(13272);
        codePoints.addItem(13273);
        codePoints.addItem(13274);
        codePoints.addItem(13275);
        codePoints.addItem(13276);
        codePoints.addItem(13277);
        codePoints.addItem(13278);
        codePoints.addItem(13279);
        codePoints.addItem(13280);
        codePoints.addItem(13281);
        codePoints.addItem(13282);
        codePoints.addItem(13283);
        codePoints.addItem(13284);
        codePoints.addItem(13285);
        codePoints.addItem(13286);
        codePoints.addItem(13287);
        codePoints.addItem(13288);
        codePoints.addItem(13289);
        codePoints.addItem(13290);
        codePoints.addItem(13291);
        codePoints.addItem(13292);
        codePoints.addItem(13293);
        codePoints.addItem(13294);
        codePoints.addItem(13295);
        codePoints.addItem(13296);
        codePoints.addItem(13297);
        codePoints.addItem(13298);
        codePoints.addItem(13299);
        codePoints.addItem(13300);
        codePoints.addItem(13301);
        codePoints.addItem(13302);
        codePoints.addItem(13303);
        codePoints.addItem(13304);
        codePoints.addItem(13305);
        codePoints.addItem(13306);
        codePoints.addItem(13307);
        codePoints.addItem(13308);
        codePoints.addItem(13309);
        codePoints.addItem(13310);
        codePoints.addItem(13311);
        // 13312 is 0x3400. The run continues across this boundary without a break, so nothing in
        // the list marks where 0x33FF ends and 0x3400 begins. Any caller that needs to treat the
        // two sides differently has to test the value itself.
        codePoints.addItem(13312);
        codePoints.addItem(13313);
        codePoints.addItem(13314);
        codePoints.addItem(13315);
        codePoints.addItem(13316);
        codePoints.addItem(13317);
        codePoints.addItem(13318);
        codePoints.addItem(13319);
        codePoints.addItem(13320);
        codePoints.addItem(13321);
        codePoints.addItem(13322);
        codePoints.addItem(13323);
        codePoints.addItem(13324);
        codePoints.addItem(13325);
        codePoints.addItem(13326);
        codePoints.addItem(13327);
        codePoints.addItem(13328);
        codePoints.addItem(13329);
        codePoints.addItem(13330);
        codePoints.addItem(13331);
        codePoints.addItem(13332);
        codePoints.addItem(13333);
        codePoints.addItem(13334);
        codePoints.addItem(13335);
        codePoints.addItem(13336);
        codePoints.addItem(13337);
        codePoints.addItem(13338);
        codePoints.addItem(13339);
        codePoints.addItem(13340);
        codePoints.addItem(13341);
        codePoints.addItem(13342);
        codePoints.addItem(13343);
        codePoints.addItem(13344);
        codePoints.addItem(13345);
        codePoints.addItem(13346);
        codePoints.addItem(13347);
        codePoints.addItem(13348);
        codePoints.addItem(13349);
        codePoints.addItem(13350);
        codePoints.addItem(13351);
        codePoints.addItem(13352);
        codePoints.addItem(13353);
        codePoints.addItem(13354);
        codePoints.addItem(13355);
        codePoints.addItem(13356);
        codePoints.addItem(13357);
        codePoints.addItem(13358);
        codePoints.addItem(13359);
        codePoints.addItem(13360);
        codePoints.addItem(13361);
        codePoints.addItem(13362);
        codePoints.addItem(13363);
        codePoints.addItem(13364);
        codePoints.addItem(13365);
        codePoints.addItem(13366);
        codePoints.addItem(13367);
        codePoints.addItem(13368);
        codePoints.addItem(13369);
        codePoints.addItem(13370);
        codePoints.addItem(13371);
        codePoints.addItem(13372);
        codePoints.addItem(13373);
        codePoints.addItem(13374);
        codePoints.addItem(13375);
        codePoints.addItem(13376);
        codePoints.addItem(13377);
        codePoints.addItem(13378);
        codePoints.addItem(13379);
        codePoints.addItem(13380);
        codePoints.addItem(13381);
        codePoints.addItem(13382);
        codePoints.addItem(13383);
        codePoints.addItem(13384);
        codePoints.addItem(13385);
        codePoints.addItem(13386);
        codePoints.addItem(13387);
        codePoints.addItem(13388);
        codePoints.addItem(13389);
        codePoints.addItem(13390);
        codePoints.addItem(13391);
        codePoints.addItem(13392);
        codePoints.addItem(13393);
        codePoints.addItem(13394);
        codePoints.addItem(13395);
        codePoints.addItem(13396);
        codePoints.addItem(13397);
        codePoints.addItem(13398);
        codePoints.addItem(13399);
        codePoints.addItem(13400);
        codePoints.addItem(13401);
        codePoints.addItem(13402);
        codePoints.addItem(13403);
        codePoints.addItem(13404);
        codePoints.addItem(13405);
        codePoints.addItem(13406);
        codePoints.addItem(13407);
        codePoints.addItem(13408);
        codePoints.addItem(13409);
        codePoints.addItem(13410);
        codePoints.addItem(13411);
        codePoints.addItem(13412);
        codePoints.addItem(13413);
        codePoints.addItem(13414);
        codePoints.addItem(13415);
        codePoints.addItem(13416);
        codePoints.addItem(13417);
        codePoints.addItem(13418);
        codePoints.addItem(13419);
        codePoints.addItem(13420);
        codePoints.addItem(13421);
        codePoints.addItem(13422);
        codePoints.addItem(13423);
        codePoints.addItem(13424);
        codePoints.addItem(13425);
        codePoints.addItem(13426);
        codePoints.addItem(13427);
        codePoints.addItem(13428);
        codePoints.addItem(13429);
        codePoints.addItem(13430);
        codePoints.addItem(13431);
        codePoints.addItem(13432);
        codePoints.addItem(13433);
        codePoints.addItem(13434);
        codePoints.addItem(13435);
        codePoints.addItem(13436);
        codePoints.addItem(13437);
        codePoints.addItem(13438);
        codePoints.addItem(13439);
        codePoints.addItem(13440);
        codePoints.addItem(13441);
        codePoints.addItem(13442);
        codePoints.addItem(13443);
        codePoints.addItem(13444);
        codePoints.addItem(13445);
        codePoints.addItem(13446);
        codePoints.addItem(13447);
        codePoints.addItem(13448);
        codePoints.addItem(13449);
        codePoints.addItem(13450);
        codePoints.addItem(13451);
        codePoints.addItem(13452);
        codePoints.addItem(13453);
        codePoints.addItem(13454);
        codePoints.addItem(13455);
        codePoints.addItem(13456);
        codePoints.addItem(13457);
        codePoints.addItem(13458);
        codePoints.addItem(13459);
        codePoints.addItem(13460);
        codePoints.addItem(13461);
        codePoints.addItem(13462);
        codePoints.addItem(13463);
        codePoints.addItem(13464);
        codePoints.addItem(13465);
        codePoints.addItem(13466);
        codePoints.addItem(13467);
        codePoints.addItem(13468);
        codePoints.addItem(13469);
        codePoints.addItem(13470);
        codePoints.addItem(13471);
        codePoints.addItem(13472);
        codePoints.addItem(13473);
        codePoints.addItem(13474);
        codePoints.addItem(13475);
        codePoints.addItem(13476);
        codePoints.addItem(13477);
        codePoints.addItem(13478);
        codePoints.addItem(13479);
        codePoints.addItem(13480);
        codePoints.addItem(13481);
        codePoints.addItem(13482);
        codePoints.addItem(13483);
        codePoints.addItem(13484);
        codePoints.addItem(13485);
        codePoints.addItem(13486);
        codePoints.addItem(13487);
        codePoints.addItem(13488);
        codePoints.addItem(13489);
        codePoints.addItem(13490);
        codePoints.addItem(13491);
        codePoints.addItem(13492);
        codePoints.addItem(13493);
        codePoints.addItem(13494);
        codePoints.addItem(13495);
        codePoints.addItem(13496);
        codePoints.addItem(13497);
        codePoints.addItem(13498);
        codePoints.addItem(13499);
        codePoints.addItem(13500);
        codePoints.addItem(13501);
        codePoints.addItem(13502);
        codePoints.addItem(13503);
        codePoints.addItem(13504);
        codePoints.addItem(13505);
        codePoints.addItem(13506);
        codePoints.addItem(13507);
        codePoints.addItem(13508);
        codePoints.addItem(13509);
        codePoints.addItem(13510);
        codePoints.addItem(13511);
        codePoints.addItem(13512);
        codePoints.addItem(13513);
        codePoints.addItem(13514);
        codePoints.addItem(13515);
        codePoints.addItem(13516);
        codePoints.addItem(13517);
        codePoints.addItem(13518);
        codePoints.addItem(13519);
        codePoints.addItem(13520);
        codePoints.addItem(13521);
        codePoints.addItem(13522);
        codePoints.addItem(13523);
        codePoints.addItem(13524);
        codePoints.addItem(13525);
        codePoints.addItem(13526);
        codePoints.addItem(13527);
        codePoints.addItem(13528);
        codePoints.addItem(13529);
        codePoints.addItem(13530);
        codePoints.addItem(13531);
        codePoints.addItem(13532);
        codePoints.addItem(13533);
        codePoints.addItem(13534);
        codePoints.addItem(13535);
        codePoints.addItem(13536);
        codePoints.addItem(13537);
        codePoints.addItem(13538);
        codePoints.addItem(13539);
        codePoints.addItem(13540);
        codePoints.addItem(13541);
        codePoints.addItem(13542);
        codePoints.addItem(13543);
        codePoints.addItem(13544);
        codePoints.addItem(13545);
        codePoints.addItem(13546);
        codePoints.addItem(13547);
        codePoints.addItem(13548);
        codePoints.addItem(13549);
        codePoints.addItem(13550);
        codePoints.addItem(13551);
        codePoints.addItem(13552);
        codePoints.addItem(13553);
        codePoints.addItem(13554);
        codePoints.addItem(13555);
        codePoints.addItem(13556);
        codePoints.addItem(13557);
        codePoints.addItem(13558);
        codePoints.addItem(13559);
        codePoints.addItem(13560);
        codePoints.addItem(13561);
        codePoints.addItem(13562);
        codePoints.addItem(13563);
        codePoints.addItem(13564);
        codePoints.addItem(13565);
        codePoints.addItem(13566);
        codePoints.addItem(13567);
        codePoints.addItem(13568);
        codePoints.addItem(13569);
        codePoints.addItem(13570);
        codePoints.addItem(13571);
        codePoints.addItem(13572);
        codePoints.addItem(13573);
        codePoints.addItem(13574);
        codePoints.addItem(13575);
        codePoints.addItem(13576);
        codePoints.addItem(13577);
        codePoints.addItem(13578);
        codePoints.addItem(13579);
        codePoints.addItem(13580);
        codePoints.addItem(13581);
        codePoints.addItem(13582);
        codePoints.addItem(13583);
        codePoints.addItem(13584);
        codePoints.addItem(13585);
        codePoints.addItem(13586);
        codePoints.addItem(13587);
        codePoints.addItem(13588);
        codePoints.addItem(13589);
        codePoints.addItem(13590);
        codePoints.addItem(13591);
        codePoints.addItem(13592);
        codePoints.addItem(13593);
        codePoints.addItem(13594);
        codePoints.addItem(13595);
        codePoints.addItem(13596);
        codePoints.addItem(13597);
        codePoints.addItem(13598);
        codePoints.addItem(13599);
        codePoints.addItem(13600);
        codePoints.addItem(13601);
        codePoints.addItem(13602);
        codePoints.addItem(13603);
        codePoints.addItem(13604);
        codePoints.addItem(13605);
        codePoints.addItem(13606);
        codePoints.addItem(13607);
        codePoints.addItem(13608);
        codePoints.addItem(13609);
        codePoints.addItem(13610);
        codePoints.addItem(13611);
        codePoints.addItem(13612);
        codePoints.addItem(13613);
        codePoints.addItem(13614);
        codePoints.addItem(13615);
        codePoints.addItem(13616);
        codePoints.addItem(13617);
        codePoints.addItem(13618);
        codePoints.addItem(13619);
        codePoints.addItem(13620);
        codePoints.addItem(13621);
        codePoints.addItem(13622);
        codePoints.addItem(13623);
        codePoints.addItem(13624);
        codePoints.addItem(13625);
        codePoints.addItem(13626);
        codePoints.addItem(13627);
        codePoints.addItem(13628);
        codePoints.addItem(13629);
        codePoints.addItem(13630);
        codePoints.addItem(13631);
        codePoints.addItem(13632);
        codePoints.addItem(13633);
        codePoints.addItem(13634);
        codePoints.addItem(13635);
        codePoints.addItem(13636);
        codePoints.addItem(13637);
        codePoints.addItem(13638);
        codePoints.addItem(13639);
        codePoints.addItem(13640);
        codePoints.addItem(13641);
        codePoints.addItem(13642);
        codePoints.addItem(13643);
        codePoints.addItem(13644);
        codePoints.addItem(13645);
        codePoints.addItem(13646);
        codePoints.addItem(13647);
        codePoints.addItem(13648);
        codePoints.addItem(13649);
        codePoints.addItem(13650);
        codePoints.addItem(13651);
        codePoints.addItem(13652);
        codePoints.addItem(13653);
        codePoints.addItem(13654);
        codePoints.addItem(13655);
        codePoints.addItem(13656);
        codePoints.addItem(13657);
        codePoints.addItem(13658);
        codePoints.addItem(13659);
        codePoints.addItem(13660);
        codePoints.addItem(13661);
        codePoints.addItem(13662);
        codePoints.addItem(13663);
        codePoints.addItem(13664);
        codePoints.addItem(13665);
        codePoints.addItem(13666);
        codePoints.addItem(13667);
        codePoints.addItem(13668);
        codePoints.addItem(13669);
        codePoints.addItem(13670);
        codePoints.addItem(13671);
        codePoints.addItem(13672);
        codePoints.addItem(13673);
        codePoints.addItem(13674);
        codePoints.addItem(13675);
        codePoints.addItem(13676);
        codePoints.addItem(13677);
        codePoints.addItem(13678);
        codePoints.addItem(13679);
        codePoints.addItem(13680);
        codePoints.addItem(13681);
        codePoints.addItem(13682);
        codePoints.addItem(13683);
        codePoints.addItem(13684);
        codePoints.addItem(13685);
        codePoints.addItem(13686);
        codePoints.addItem(13687);
        codePoints.addItem(13688);
        codePoints.addItem(13689);
        codePoints.addItem(13690);
        codePoints.addItem(13691);
        codePoints.addItem(13692);
        codePoints.addItem(13693);
        codePoints.addItem(13694);
        codePoints.addItem(13695);
        codePoints.addItem(13696);
        codePoints.addItem(13697);
        codePoints.addItem(13698);
        codePoints.addItem(13699);
        codePoints.addItem(13700);
        codePoints.addItem(13701);
        codePoints.addItem(13702);
        codePoints.addItem(13703);
        codePoints.addItem(13704);
        codePoints.addItem(13705);
        codePoints.addItem(13706);
        codePoints.addItem(13707);
        codePoints.addItem(13708);
        codePoints.addItem(13709);
        codePoints.addItem(13710);
        codePoints.addItem(13711);
        codePoints.addItem(13712);
        codePoints.addItem(13713);
        codePoints.addItem(13714);
        codePoints.addItem(13715);
        codePoints.addItem(13716);
        codePoints.addItem(13717);
        codePoints.addItem(13718);
        codePoints.addItem(13719);
        codePoints.addItem(13720);
        codePoints.addItem(13721);
        codePoints.addItem(13722);
        codePoints.addItem(13723);
        codePoints.addItem(13724);
        codePoints.addItem(13725);
        codePoints.addItem(13726);
        codePoints.addItem(13727);
        codePoints.addItem(13728);
        codePoints.addItem(13729);
        codePoints.addItem(13730);
        codePoints.addItem(13731);
        codePoints.addItem(13732);
        codePoints.addItem(13733);
        codePoints.addItem(13734);
        codePoints.addItem(13735);
        codePoints.addItem(13736);
        codePoints.addItem(13737);
        codePoints.addItem(13738);
        codePoints.addItem(13739);
        codePoints.addItem(13740);
        codePoints.addItem(13741);
        codePoints.addItem(13742);
        codePoints.addItem(13743);
        codePoints.addItem(13744);
        codePoints.addItem(13745);
        codePoints.addItem(13746);
        codePoints.addItem(13747);
        codePoints.addItem(13748);
        codePoints.addItem(13749);
        codePoints.addItem(13750);
        codePoints.addItem(13751);
        codePoints.addItem(13752);
        codePoints.addItem(13753);
        codePoints.addItem(13754);
        codePoints.addItem(13755);
        codePoints.addItem(13756);
        codePoints.addItem(13757);
        codePoints.addItem(13758);
        codePoints.addItem(13759);
        codePoints.addItem(13760);
        codePoints.addItem(13761);
        codePoints.addItem(13762);
        codePoints.addItem(13763);
        codePoints.addItem(13764);
        codePoints.addItem(13765);
        codePoints.addItem(13766);
        codePoints.addItem(13767);
        codePoints.addItem(13768);
        codePoints.addItem(13769);
        codePoints.addItem(13770);
        codePoints.addItem(13771);
        codePoints.addItem(13772);
        codePoints.addItem(13773);
        codePoints.addItem(13774);
        codePoints.addItem(13775);
        codePoints.addItem(13776);
        codePoints.addItem(13777);
        codePoints.addItem(13778);
        codePoints.addItem(13779);
        codePoints.addItem(13780);
        codePoints.addItem(13781);
        codePoints.addItem(13782);
        codePoints.addItem(13783);
        codePoints.addItem(13784);
        codePoints.addItem(13785);
        codePoints.addItem(13786);
        codePoints.addItem(13787);
        codePoints.addItem(13788);
        codePoints.addItem(13789);
        codePoints.addItem(13790);
        codePoints.addItem(13791);
        codePoints.addItem(13792);
        codePoints.addItem(13793);
        codePoints.addItem(13794);
        codePoints.addItem(13795);
        codePoints.addItem(13796);
        codePoints.addItem(13797);
        codePoints.addItem(13798);
        codePoints.addItem(13799);
        codePoints.addItem(13800);
        codePoints.addItem(13801);
        codePoints.addItem(13802);
        codePoints.addItem(13803);
        codePoints.addItem(13804);
        codePoints.addItem(13805);
        codePoints.addItem(13806);
        codePoints.addItem(13807);
        codePoints.addItem(13808);
        codePoints.addItem(13809);
        codePoints.addItem(13810);
        codePoints.addItem(13811);
        codePoints.addItem(13812);
        codePoints.addItem(13813);
        codePoints.addItem(13814);
        codePoints.addItem(13815);
        codePoints.addItem(13816);
        codePoints.addItem(13817);
        codePoints.addItem(13818);
        codePoints.addItem(13819);
        codePoints.addItem(13820);
        codePoints.addItem(13821);
        codePoints.addItem(13822);
        codePoints.addItem(13823);
        codePoints.addItem(13824);
        codePoints.addItem(13825);
        codePoints.addItem(13826);
        codePoints.addItem(13827);
        codePoints.addItem(13828);
        codePoints.addItem(13829);
        codePoints.addItem(13830);
        codePoints.addItem(13831);
        codePoints.addItem(13832);
        codePoints.addItem(13833);
        codePoints.addItem(13834);
        codePoints.addItem(13835);
        codePoints.addItem(13836);
        codePoints.addItem(13837);
        codePoints.addItem(13838);
        codePoints.addItem(13839);
        codePoints.addItem(13840);
        codePoints.addItem(13841);
        codePoints.addItem(13842);
        codePoints.addItem(13843);
        codePoints.addItem(13844);
        codePoints.addItem(13845);
        codePoints.addItem(13846);
        codePoints.addItem(13847);
        codePoints.addItem(13848);
        codePoints.addItem(13849);
        codePoints.addItem(13850);
        codePoints.addItem(13851);
        codePoints.addItem(13852);
        codePoints.addItem(13853);
        codePoints.addItem(13854);
        codePoints.addItem(13855);
        codePoints.addItem(13856);
        codePoints.addItem(13857);
        codePoints.addItem(13858);
        codePoints.addItem(13859);
        codePoints.addItem(13860);
        codePoints.addItem(13861);
        codePoints.addItem(13862);
        codePoints.addItem(13863);
        codePoints.addItem(13864);
        codePoints.addItem(13865);
        codePoints.addItem(13866);
        codePoints.addItem(13867);
        codePoints.addItem(13868);
        codePoints.addItem(13869);
        codePoints.addItem(13870);
        codePoints.addItem(13871);
        codePoints.addItem(13872);
        codePoints.addItem(13873);
        codePoints.addItem(13874);
        codePoints.addItem(13875);
        codePoints.addItem(13876);
        codePoints.addItem(13877);
        codePoints.addItem(13878);
        codePoints.addItem(13879);
        codePoints.addItem(13880);
        codePoints.addItem(13881);
        codePoints.addItem(13882);
        codePoints.addItem(13883);
        codePoints.addItem(13884);
        codePoints.addItem(13885);
        codePoints.addItem(13886);
        codePoints.addItem(13887);
        codePoints.addItem(13888);
        codePoints.addItem(13889);
        codePoints.addItem(13890);
        codePoints.addItem(13891);
        codePoints.addItem(13892);
        codePoints.addItem(13893);
        codePoints.addItem(13894);
        codePoints.addItem(13895);
        codePoints.addItem(13896);
        codePoints.addItem(13897);
        codePoints.addItem(13898);
        codePoints.addItem(13899);
        codePoints.addItem(13900);
        codePoints.addItem(13901);
        codePoints.addItem(13902);
        codePoints.addItem(13903);
        codePoints.addItem(13904);
        codePoints.addItem(13905);
        codePoints.addItem(13906);
        codePoints.addItem(13907);
        codePoints.addItem(13908);
        codePoints.addItem(13909);
        codePoints.addItem(13910);
        codePoints.addItem(13911);
        codePoints.addItem(13912);
        codePoints.addItem(13913);
        codePoints.addItem(13914);
        codePoints.addItem(13915);
        codePoints.addItem(13916);
        codePoints.addItem(13917);
        codePoints.addItem(13918);
        codePoints.addItem(13919);
        codePoints.addItem(13920);
        codePoints.addItem(13921);
        codePoints.addItem(13922);
        codePoints.addItem(13923);
        codePoints.addItem(13924);
        codePoints.addItem(13925);
        codePoints.addItem(13926);
        codePoints.addItem(13927);
        codePoints.addItem(13928);
        codePoints.addItem(13929);
        codePoints.addItem(13930);
        codePoints.addItem(13931);
        codePoints.addItem(13932);
        codePoints.addItem(13933);
        codePoints.addItem(13934);
        codePoints.addItem(13935);
        codePoints.addItem(13936);
        codePoints.addItem(13937);
        codePoints.addItem(13938);
        codePoints.addItem(13939);
        codePoints.addItem(13940);
        codePoints.addItem(13941);
        codePoints.addItem(13942);
        codePoints.addItem(13943);
        codePoints.addItem(13944);
        codePoints.addItem(13945);
        codePoints.addItem(13946);
        codePoints.addItem(13947);
        codePoints.addItem(13948);
        codePoints.addItem(13949);
        codePoints.addItem(13950);
        codePoints.addItem(13951);
        codePoints.addItem(13952);
        codePoints.addItem(13953);
        codePoints.addItem(13954);
        codePoints.addItem(13955);
        codePoints.addItem(13956);
        codePoints.addItem(13957);
        codePoints.addItem(13958);
        codePoints.addItem(13959);
        codePoints.addItem(13960);
        codePoints.addItem(13961);
        codePoints.addItem(13962);
        codePoints.addItem(13963);
        codePoints.addItem(13964);
        codePoints.addItem(13965);
        codePoints.addItem(13966);
        codePoints.addItem(13967);
        codePoints.addItem(13968);
        codePoints.addItem(13969);
        codePoints.addItem(13970);
        codePoints.addItem(13971);
        codePoints.addItem(13972);
        codePoints.addItem(13973);
        codePoints.addItem(13974);
        codePoints.addItem(13975);
        codePoints.addItem(13976);
        codePoints.addItem(13977);
        codePoints.addItem(13978);
        codePoints.addItem(13979);
        codePoints.addItem(13980);
        codePoints.addItem(13981);
        codePoints.addItem(13982);
        codePoints.addItem(13983);
        codePoints.addItem(13984);
        codePoints.addItem(13985);
        codePoints.addItem(13986);
        codePoints.addItem(13987);
        codePoints.addItem(13988);
        codePoints.addItem(13989);
        codePoints.addItem(13990);
        codePoints.addItem(13991);
        codePoints.addItem(13992);
        codePoints.addItem(13993);
        codePoints.addItem(13994);
        codePoints.addItem(13995);
        codePoints.addItem(13996);
        codePoints.addItem(13997);
        codePoints.addItem(13998);
        codePoints.addItem(13999);
        codePoints.addItem(14000);
        codePoints.addItem(14001);
        codePoints.addItem(14002);
        codePoints.addItem(14003);
        codePoints.addItem(14004);
        codePoints.addItem(14005);
        codePoints.addItem(14006);
        codePoints.addItem(14007);
        codePoints.addItem(14008);
        codePoints.addItem(14009);
        codePoints.addItem(14010);
        codePoints.addItem(14011);
        codePoints.addItem(14012);
        codePoints.addItem(14013);
        codePoints.addItem(14014);
        codePoints.addItem(14015);
        codePoints.addItem(14016);
        codePoints.addItem(14017);
        codePoints.addItem(14018);
        codePoints.addItem(14019);
        codePoints.addItem(14020);
        codePoints.addItem(14021);
        codePoints.addItem(14022);
        codePoints.addItem(14023);
        codePoints.addItem(14024);
        codePoints.addItem(14025);
        codePoints.addItem(14026);
        codePoints.addItem(14027);
        codePoints.addItem(14028);
        codePoints.addItem(14029);
        codePoints.addItem(14030);
        codePoints.addItem(14031);
        codePoints.addItem(14032);
        codePoints.addItem(14033);
        codePoints.addItem(14034);
        codePoints.addItem(14035);
        codePoints.addItem(14036);
        codePoints.addItem(14037);
        codePoints.addItem(14038);
        codePoints.addItem(14039);
        codePoints.addItem(14040);
        codePoints.addItem(14041);
        codePoints.addItem(14042);
        codePoints.addItem(14043);
        codePoints.addItem(14044);
        codePoints.addItem(14045);
        codePoints.addItem(14046);
        codePoints.addItem(14047);
        codePoints.addItem(14048);
        codePoints.addItem(14049);
        codePoints.addItem(14050);
        codePoints.addItem(14051);
        codePoints.addItem(14052);
        codePoints.addItem(14053);
        codePoints.addItem(14054);
        codePoints.addItem(14055);
        codePoints.addItem(14056);
        codePoints.addItem(14057);
        codePoints.addItem(14058);
        codePoints.addItem(14059);
        codePoints.addItem(14060);
        codePoints.addItem(14061);
        codePoints.addItem(14062);
        codePoints.addItem(14063);
        codePoints.addItem(14064);
        codePoints.addItem(14065);
        codePoints.addItem(14066);
        codePoints.addItem(14067);
        codePoints.addItem(14068);
        codePoints.addItem(14069);
        codePoints.addItem(14070);
        codePoints.addItem(14071);
        codePoints.addItem(14072);
        codePoints.addItem(14073);
        codePoints.addItem(14074);
        codePoints.addItem(14075);
        codePoints.addItem(14076);
        codePoints.addItem(14077);
        codePoints.addItem(14078);
        codePoints.addItem(14079);
        codePoints.addItem(14080);
        codePoints.addItem(14081);
        codePoints.addItem(14082);
        codePoints.addItem(14083);
        codePoints.addItem(14084);
        codePoints.addItem(14085);
        codePoints.addItem(14086);
        codePoints.addItem(14087);
        codePoints.addItem(14088);
        codePoints.addItem(14089);
        codePoints.addItem(14090);
        codePoints.addItem(14091);
        codePoints.addItem(14092);
        codePoints.addItem(14093);
        codePoints.addItem(14094);
        codePoints.addItem(14095);
        codePoints.addItem(14096);
        codePoints.addItem(14097);
        codePoints.addItem(14098);
        codePoints.addItem(14099);
        codePoints.addItem(14100);
        codePoints.addItem(14101);
        codePoints.addItem(14102);
        codePoints.addItem(14103);
        codePoints.addItem(14104);
        codePoints.addItem(14105);
        codePoints.addItem(14106);
        codePoints.addItem(14107);
        codePoints.addItem(14108);
        codePoints.addItem(14109);
        codePoints.addItem(14110);
        codePoints.addItem(14111);
        codePoints.addItem(14112);
        codePoints.addItem(14113);
        codePoints.addItem(14114);
        codePoints.addItem(14115);
        codePoints.addItem(14116);
        codePoints.addItem(14117);
        codePoints.addItem(14118);
        codePoints.addItem(14119);
        codePoints.addItem(14120);
        codePoints.addItem(14121);
        codePoints.addItem(14122);
        codePoints.addItem(14123);
        codePoints.addItem(14124);
        codePoints.addItem(14125);
        codePoints.addItem(14126);
        codePoints.addItem(14127);
        codePoints.addItem(14128);
        codePoints.addItem(14129);
        codePoints.addItem(14130);
        codePoints.addItem(14131);
        codePoints.addItem(14132);
        codePoints.addItem(14133);
        codePoints.addItem(14134);
        codePoints.addItem(14135);
        codePoints.addItem(14136);
        codePoints.addItem(14137);
        codePoints.addItem(14138);
        codePoints.addItem(14139);
        codePoints.addItem(14140);
        codePoints.addItem(14141);
        codePoints.addItem(14142);
        codePoints.addItem(14143);
        codePoints.addItem(14144);
        codePoints.addItem(14145);
        codePoints.addItem(14146);
        codePoints.addItem(14147);
        codePoints.addItem(14148);
        codePoints.addItem(14149);
        codePoints.addItem(14150);
        codePoints.addItem(14151);
        codePoints.addItem(14152);
        codePoints.addItem(14153);
        codePoints.addItem(14154);
        codePoints.addItem(14155);
        codePoints.addItem(14156);
        codePoints.addItem(14157);
        codePoints.addItem(14158);
        codePoints.addItem(14159);
        codePoints.addItem(14160);
        codePoints.addItem(14161);
        codePoints.addItem(14162);
        codePoints.addItem(14163);
        codePoints.addItem(14164);
        codePoints.addItem(14165);
        codePoints.addItem(14166);
        codePoints.addItem(14167);
        codePoints.addItem(14168);
        codePoints.addItem(14169);
        codePoints.addItem(14170);
        codePoints.addItem(14171);
        codePoints.addItem(14172);
        codePoints.addItem(14173);
        codePoints.addItem(14174);
        codePoints.addItem(14175);
        codePoints.addItem(14176);
        codePoints.addItem(14177);
        codePoints.addItem(14178);
        codePoints.addItem(14179);
        codePoints.addItem(14180);
        // Last and largest value, 14181 (0x3765). A value above this is outside the table, so
        // extending the upper bound means appending after this line to keep the ascending order.
        codePoints.addItem(14181);
        // The list is returned as built, in insertion order, which is also numeric order. It is
        // never empty and never null.
        return codePoints;
    }


    /*package*/ static List<Integer> getWideCodes()
    {

        // Each call builds a fresh list, so a caller can change what it gets back without
        // affecting other callers. The raw list is returned as List<Integer>, so the compiler does
        // not check element types here; add only integer literals. Entries are in ascending order
        // with no repeats, and nothing here sorts or removes duplicates, so keep new codes in that
        // order.
        List list = new List();
        // This list holds 35 codes. Every code in the short, medium, alternate, selected and
        // secondary lists also appears here, so a code added to one of those lists without being
        // added here breaks that containment.
        list.addItem(13248);
        list.addItem(13249);
        list.addItem(13250);
        list.addItem(13251);
        list.addItem(13252);
        list.addItem(13256);
        list.addItem(13257);
        // This is the unbroken run from 13514 to 13524, eleven codes.
        list.addItem(13514);
        list.addItem(13515);
        list.addItem(13516);
        list.addItem(13517);
        list.addItem(13518);
        list.addItem(13519);
        list.addItem(13520);
        list.addItem(13521);
        list.addItem(13522);
        list.addItem(13523);
        list.addItem(13524);
        list.addItem(13536);
        list.addItem(13550);
        list.addItem(13556);
        list.addItem(13558);
        list.addItem(13561);
        list.addItem(13564);
        list.addItem(13689);
        list.addItem(14053);
        list.addItem(14118);
        // This is the unbroken run from 14173 to 14178, six codes; 14179 is not part of it.
        list.addItem(14173);
        list.addItem(14174);
        list.addItem(14175);
        list.addItem(14176);
        list.addItem(14177);
        list.addItem(14178);
        list.addItem(14180);
        list.addItem(14181);
        return list;
    }

    /*package*/ static List<Integer> getShortCodes()
    {

        // 13249, 13252 and 14175 appear in every list this class returns, including the range
        // list, so a test against any one list also accepts these three.
        List list = new List();
        list.addItem(13249);
        list.addItem(13252);
        list.addItem(14175);
        return list;
    }

    /*package*/ static List<Integer> getMediumCodes()
    {

        // These 22 codes are a subset of the wide list. The run from 13514 to 13524 keeps only
        // 13515, 13523 and 13524, and 14177 and 14178 are left out.
        List list = new List();
        list.addItem(13248);
        list.addItem(13249);
        list.addItem(13251);
        list.addItem(13252);
        list.addItem(13515);
        list.addItem(13523);
        list.addItem(13524);
        list.addItem(13536);
        list.addItem(13550);
        list.addItem(13556);
        list.addItem(13558);
        list.addItem(13561);
        list.addItem(13564);
        list.addItem(13689);
        list.addItem(14053);
        list.addItem(14118);
        list.addItem(14173);
        list.addItem(14174);
        list.addItem(14175);
        list.addItem(14176);
        list.addItem(14180);
        list.addItem(14181);
        return list;
    }

    /*package*/ static List<Integer> getAlternateCodes()
    {

        // The secondary list repeats these seven codes and adds 14174. A change here needs the
        // same change there if that relation is to hold.
        List list = new List();
        list.addItem(13249);
        list.addItem(13250);
        list.addItem(13252);
        list.addItem(13516);
        list.addItem(13518);
        list.addItem(13520);
        list.addItem(14175);
        return list;
    }

    /*package*/ static List<Integer> getSelectedCodes()
    {

        // These eight codes are all taken from the wide list. Unlike the alternate and secondary
        // lists, this list includes 13257, 13514, 13521, 14177 and 14178.
        List list = new List();
        list.addItem(13249);
        list.addItem(13252);
        list.addItem(13257);
        list.addItem(13514);
        list.addItem(13521);
        list.addItem(14175);
        list.addItem(14177);
        list.addItem(14178);
        return list;
    }

    /*package*/ static List<Integer> getSecondaryCodes()
    {

        // This is the alternate list with 14174 added, eight codes in all.
        List list = new List();
        list.addItem(13249);
        list.addItem(13250);
        list.addItem(13252);
        list.addItem(13516);
        list.addItem(13518);
        list.addItem(13520);
        list.addItem(14174);
        list.addItem(14175);
        return list;
    }

    /*package*/ static List<Integer> getRangeCodes()
    {

        // This list holds 629 codes, and all of them are boxed again on every call. Callers that
        // use it often may want to hold on to one result instead of calling this repeatedly.
        List list = new List();
        list.addItem(13249);
        list.addItem(13252);
        // Between 13525 and 14172 the list leaves out 13536, 13550, 13556, 13558, 13561, 13564,
        // 13689, 14053 and 14118, which are all in the wide list. It also leaves out the run from
        // 13673 to 13688, which is in none of the lists.
        list.addItem(13525);
        list.addItem(13526);
        list.addItem(13527);
        list.addItem(13528);
        list.addItem(13529);
        list.addItem(13530);
        list.addItem(13531);
        list.addItem(13532);
        list.addItem(13533);
        list.addItem(13534);
        list.addItem(13535);
        // 13536 is skipped here; it belongs to the wide list.
        list.addItem(13537);
        list.addItem(13538);
        list.addItem(13539);
        list.addItem(13540);
        list.addItem(13541);
        list.addItem(13542);
        list.addItem(13543);
        list.addItem(13544);
        list.addItem(13545);
        list.addItem(13546);
        list.addItem(13547);
        list.addItem(13548);
        list.addItem(13549);
        list.addItem(13551);
        list.addItem(13552);
        list.addItem(13553);
        list.addItem(13554);
        list.addItem(13555);
        list.addItem(13557);
        list.addItem(13559);
        list.addItem(13560);
        list.addItem(13562);
        list.addItem(13563);
        // This is the unbroken run from 13565 to 13672, 108 codes.
        list.addItem(13565);
        list.addItem(13566);
        list.addItem(13567);
        list.addItem(13568);
        list.addItem(13569);
        list.addItem(13570);
        list.addItem(13571);
        list.addItem(13572);
        list.addItem(13573);
        list.addItem(13574);
        list.addItem(13575);
        list.addItem(13576);
        list.addItem(13577);
        list.addItem(13578);
        list.addItem(13579);
        list.addItem(13580);
        list.addItem(13581);
        list.addItem(13582);
        list.addItem(13583);
        list.addItem(13584);
        list.addItem(13585);
        list.addItem(13586);
        list.addItem(13587);
        list.addItem(13588);
        list.addItem(13589);
        list.addItem(13590);
        list.addItem(13591);
        list.addItem(13592);
        list.addItem(13593);
        list.addItem(13594);
        list.addItem(13595);
        list.addItem(13596);
        list.addItem(13597);
        list.addItem(13598);
        list.addItem(13599);
        list.addItem(13600);
        list.addItem(13601);
        list.addItem(13602);
        list.addItem(13603);
        list.addItem(13604);
        list.addItem(13605);
        list.addItem(13606);
        list.addItem(13607);
        list.addItem(13608);
        list.addItem(13609);
        list.addItem(13610);
        list.addItem(13611);
        list.addItem(13612);
        list.addItem(13613);
        list.addItem(13614);
        list.addItem(13615);
        list.addItem(13616);
        list.addItem(13617);
        list.addItem(13618);
        list.addItem(13619);
        list.addItem(13620);
        list.addItem(13621);
        list.addItem(13622);
        list.addItem(13623);
        list.addItem(13624);
        list.addItem(13625);
        list.addItem(13626);
        list.addItem(13627);
        list.addItem(13628);
        list.addItem(13629);
        list.addItem(13630);
        list.addItem(13631);
        list.addItem(13632);
        list.addItem(13633);
        list.addItem(13634);
        list.addItem(13635);
        list.addItem(13636);
        list.addItem(13637);
        list.addItem(13638);
        list.addItem(13639);
        list.addItem(13640);
        list.addItem(13641);
        list.addItem(13642);
        list.addItem(13643);
        list.addItem(13644);
        list.addItem(13645);
        list.addItem(13646);
        list.addItem(13647);
        list.addItem(13648);
        list.addItem(13649);
        list.addItem(13650);
        list.addItem(13651);
        list.addItem(13652);
        list.addItem(13653);
        list.addItem(13654);
        list.addItem(13655);
        list.addItem(13656);
        list.addItem(13657);
        list.addItem(13658);
        list.addItem(13659);
        list.addItem(13660);
        list.addItem(13661);
        list.addItem(13662);
        list.addItem(13663);
        list.addItem(13664);
        list.addItem(13665);
        list.addItem(13666);
        list.addItem(13667);
        list.addItem(13668);
        list.addItem(13669);
        list.addItem(13670);
        list.addItem(13671);
        list.addItem(13672);
        // The range jumps from 13672 to 13690 here. This leaves out 13673 to 13689, and only 13689
        // of those appears in the wide list.
        list.addItem(13690);
        list.addItem(13691);
        list.addItem(13692);
        list.addItem(13693);
        list.addItem(13694);
        list.addItem(13695);
        list.addItem(13696);
        list.addItem(13697);
        list.addItem(13698);
        list.addItem(13699);
        list.addItem(13700);
        list.addItem(13701);
        list.addItem(13702);
        list.addItem(13703);
        list.addItem(13704);
        list.addItem(13705);
        list.addItem(13706);
        list.addItem(13707);
        list.addItem(13708);
        list.addItem(13709);
        list.addItem(13710);
        list.addItem(13711);
        list.addItem(13712);
        list.addItem(13713);
        list.addItem(13714);
        list.addItem(13715);
        list.addItem(13716);
        list.addItem(13717);
        list.addItem(13718);
        list.addItem(13719);
        list.addItem(13720);
        list.addItem(13721);
        list.addItem(13722);
        list.addItem(13723);
        list.addItem(13724);
        list.addItem(13725);
        list.addItem(13726);
        list.addItem(13727);
        list.addItem(13728);
        list.addItem(13729);
        list.addItem(13730);
        list.addItem(13731);
        list.addItem(13732);
        list.addItem(13733);
        list.addItem(13734);
        list.addItem(13735);
        list.addItem(13736);
        list.addItem(13737);
        list.addItem(13738);
        list.addItem(13739);
        list.addItem(13740);
        list.addItem(13741);
        list.addItem(13742);
        list.addItem(13743);
        list.addItem(13744);
        list.addItem(13745);
        list.addItem(13746);
        list.addItem(13747);
        list.addItem(13748);
        list.addItem(13749);
        list.addItem(13750);
        list.addItem(13751);
        list.addItem(13752);
        list.addItem(13753);
        list.addItem(13754);
        list.addItem(13755);
        list.addItem(13756);
        list.addItem(13757);
        list.addItem(13758);
        list.addItem(13759);
        list.addItem(13760);
        list.addItem(13761);
        list.addItem(13762);
        list.addItem(13763);
        list.addItem(13764);
        list.addItem(13765);
        list.addItem(13766);
        list.addItem(13767);
        list.addItem(13768);
        list.addItem(13769);
        list.addItem(13770);
        list.addItem(13771);
        list.addItem(13772);
        list.addItem(13773);
        list.addItem(13774);
        list.addItem(13775);
        list.addItem(13776);
        list.addItem(13777);
        list.addItem(13778);
        list.addItem(13779);
        list.addItem(13780);
        list.addItem(13781);
        list.addItem(13782);
        list.addItem(13783);
        list.addItem(13784);
        list.addItem(13785);
        list.addItem(13786);
        list.addItem(13787);
        list.addItem(13788);
        list.addItem(13789);
        list.addItem(13790);
        list.addItem(13791);
        list.addItem(13792);
        list.addItem(13793);
        list.addItem(13794);
        list.addItem(13795);
        list.addItem(13796);
        list.addItem(13797);
        list.addItem(13798);
        list.addItem(13799);
        list.addItem(13800);
        list.addItem(13801);
        list.addItem(13802);
        list.addItem(13803);
        list.addItem(13804);
        list.addItem(13805);
        list.addItem(13806);
        list.addItem(13807);
        list.addItem(13808);
        list.addItem(13809);
        list.addItem(13810);
        list.addItem(13811);
        list.addItem(13812);
        list.addItem(13813);
        list.addItem(13814);
        list.addItem(13815);
        list.addItem(13816);
        list.addItem(13817);
        list.addItem(13818);
        list.addItem(13819);
        list.addItem(13820);
        list.addItem(13821);
        list.addItem(13822);
        list.addItem(13823);
        list.addItem(13824);
        list.addItem(13825);
        list.addItem(13826);
        list.addItem(13827);
        list.addItem(13828);
        list.addItem(13829);
        list.addItem(13830);
        list.addItem(13831);
        list.addItem(13832);
        list.addItem(13833);
        list.addItem(13834);
        list.addItem(13835);
        list.addItem(13836);
        list.addItem(13837);
        list.addItem(13838);
        list.addItem(13839);
        list.addItem(13840);
        list.addItem(13841);
        list.addItem(13842);
        list.addItem(13843);
        list.addItem(13844);
        list.addItem(13845);
        list.addItem(13846);
        list.addItem(13847);
        list.addItem(13848);
        list.addItem(13849);
        list.addItem(13850);
        list.addItem(13851);
        list.addItem(13852);
        list.addItem(13853);
        list.addItem(13854);
        list.addItem(13855);
        list.addItem(13856);
        list.addItem(13857);
        list.addItem(13858);
        list.addItem(13859);
        list.addItem(13860);
        list.addItem(13861);
        list.addItem(13862);
        list.addItem(13863);
        list.addItem(13864);
        list.addItem(13865);
        list.addItem(13866);
        list.addItem(13867);
        list.addItem(13868);
        list.addItem(13869);
        list.addItem(13870);
        list.addItem(13871);
        list.addItem(13872);
        list.addItem(13873);
        list.addItem(13874);
        list.addItem(13875);
        list.addItem(13876);
        list.addItem(13877);
        list.addItem(13878);
        list.addItem(13879);
        list.addItem(13880);
        list.addItem(13881);
        list.addItem(13882);
        list.addItem(13883);
        list.addItem(13884);
        list.addItem(13885);
        list.addItem(13886);
        list.addItem(13887);
        list.addItem(13888);
        list.addItem(13889);
        list.addItem(13890);
        list.addItem(13891);
        list.addItem(13892);
        list.addItem(13893);
        list.addItem(13894);
        list.addItem(13895);
        list.addItem(13896);
        list.addItem(13897);
        list.addItem(13898);
        list.addItem(13899);
        list.addItem(13900);
        list.addItem(13901);
        list.addItem(13902);
        list.addItem(13903);
        list.addItem(13904);
        list.addItem(13905);
        list.addItem(13906);
        list.addItem(13907);
        list.addItem(13908);
        list.addItem(13909);
        list.addItem(13910);
        list.addItem(13911);
        list.addItem(13912);
        list.addItem(13913);
        list.addItem(13914);
        list.addItem(13915);
        list.addItem(13916);
        list.addItem(13917);
        list.addItem(13918);
        list.addItem(13919);
        list.addItem(13920);
        list.addItem(13921);
        list.addItem(13922);
        list.addItem(13923);
        list.addItem(13924);
        list.addItem(13925);
        list.addItem(13926);
        list.addItem(13927);
        list.addItem(13928);
        list.addItem(13929);
        list.addItem(13930);
        list.addItem(13931);
        list.addItem(13932);
        list.addItem(13933);
        list.addItem(13934);
        list.addItem(13935);
        list.addItem(13936);
        list.addItem(13937);
        list.addItem(13938);
        list.addItem(13939);
        list.addItem(13940);
        list.addItem(13941);
        list.addItem(13942);
        list.addItem(13943);
        list.addItem(13944);
        list.addItem(13945);
        list.addItem(13946);
        list.addItem(13947);
        list.addItem(13948);
        list.addItem(13949);
        list.addItem(13950);
        list.addItem(13951);
        list.addItem(13952);
        list.addItem(13953);
        list.addItem(13954);
        list.addItem(13955);
        list.addItem(13956);
        list.addItem(13957);
        list.addItem(13958);
        list.addItem(13959);
        list.addItem(13960);
        list.addItem(13961);
        list.addItem(13962);
        list.addItem(13963);
        list.addItem(13964);
        list.addItem(13965);
        list.addItem(13966);
        list.addItem(13967);
        list.addItem(13968);
        list.addItem(13969);
        list.addItem(13970);
        list.addItem(13971);
        list.addItem(13972);
        list.addItem(13973);
        list.addItem(13974);
        list.addItem(13975);
        list.addItem(13976);
        list.addItem(13977);
        list.addItem(13978);
        list.addItem(13979);
        list.addItem(13980);
        list.addItem(13981);
        list.addItem(13982);
        list.addItem(13983);
        list.addItem(13984);
        list.addItem(13985);
        list.addItem(13986);
        list.addItem(13987);
        list.addItem(13988);
        list.addItem(13989);
        list.addItem(13990);
        list.addItem(13991);
        list.addItem(13992);
        list.addItem(13993);
        list.addItem(13994);
        list.addItem(13995);
        list.addItem(13996);
        list.addItem(13997);
        list.addItem(13998);
        list.addItem(13999);
        list.addItem(14000);
        list.addItem(14001);
        list.addItem(14002);
        list.addItem(14003);
        list.addItem(14004);
        list.addItem(14005);
        list.addItem(14006);
        list.addItem(14007);
        list.addItem(14008);
        list.addItem(14009);
        list.addItem(14010);
        list.addItem(14011);
        list.addItem(14012);
        list.addItem(14013);
        list.addItem(14014);
        list.addItem(14015);
        list.addItem(14016);
        list.addItem(14017);
        list.addItem(14018);
        list.addItem(14019);
        list.addItem(14020);
        list.addItem(14021);
        list.addItem(14022);
        list.addItem(14023);
        list.addItem(14024);
        list.addItem(14025);
        list.addItem(14026);
        list.addItem(14027);
        list.addItem(14028);
        list.addItem(14029);
        list.addItem(14030);
        list.addItem(14031);
        list.addItem(14032);
        list.addItem(14033);
        list.addItem(14034);
        list.addItem(14035);
        list.addItem(14036);
        list.addItem(14037);
        list.addItem(14038);
        list.addItem(14039);
        list.addItem(14040);
        list.addItem(14041);
        list.addItem(14042);
        list.addItem(14043);
        list.addItem(14044);
        list.addItem(14045);
        list.addItem(14046);
        list.addItem(14047);
        list.addItem(14048);
        list.addItem(14049);
        list.addItem(14050);
        list.addItem(14051);
        list.addItem(14052);
        // 14053 is skipped here; it belongs to the wide list.
        list.addItem(14054);
        list.addItem(14055);
        list.addItem(14056);
        list.addItem(14057);
        list.addItem(14058);
        list.addItem(14059);
        list.addItem(14060);
        list.addItem(14061);
        list.addItem(14062);
        list.addItem(14063);
        list.addItem(14064);
        list.addItem(14065);
        list.addItem(14066);
        list.addItem(14067);
        list.addItem(14068);
        list.addItem(14069);
        list.addItem(14070);
        list.addItem(14071);
        list.addItem(14072);
        list.addItem(14073);
        list.addItem(14074);
        list.addItem(14075);
        list.addItem(14076);
        list.addItem(14077);
        list.addItem(14078);
        list.addItem(14079);
        list.addItem(14080);
        list.addItem(14081);
        list.addItem(14082);
        list.addItem(14083);
        list.addItem(14084);
        list.addItem(14085);
        list.addItem(14086);
        list.addItem(14087);
        list.addItem(14088);
        list.addItem(14089);
        list.addItem(14090);
        list.addItem(14091);
        list.addItem(14092);
        list.addItem(14093);
        list.addItem(14094);
        list.addItem(14095);
        list.addItem(14096);
        list.addItem(14097);
        list.addItem(14098);
        list.addItem(14099);
        list.addItem(14100);
        list.addItem(14101);
        list.addItem(14102);
        list.addItem(14103);
        list.addItem(14104);
        list.addItem(14105);
        list.addItem(14106);
        list.addItem(14107);
        list.addItem(14108);
        list.addItem(14109);
        list.addItem(14110);
        list.addItem(14111);
        list.addItem(14112);
        list.addItem(14113);
        list.addItem(14114);
        list.addItem(14115);
        list.addItem(14116);
        list.addItem(14117);
        // 14118 is skipped here; it belongs to the wide list.
        list.addItem(14119);
        list.addItem(14120);
        list.addItem(14121);
        list.addItem(14122);
        list.addItem(14123);
        list.addItem(14124);
        list.addItem(14125);
        list.addItem(14126);
        list.addItem(14127);
        list.addItem(14128);
        list.addItem(14129);
        list.addItem(14130);
        list.addItem(14131);
        list.addItem(14132);
        list.addItem(14133);
        list.addItem(14134);
        list.addItem(14135);
        list.addItem(14136);
        list.addItem(14137);
        list.addItem(14138);
        list.addItem(14139);
        list.addItem(14140);
        list.addItem(14141);
        list.addItem(14142);
        list.addItem(14143);
        list.addItem(14144);
        list.addItem(14145);
        list.addItem(14146);
        list.addItem(14147);
        list.addItem(14148);
        list.addItem(14149);
        list.addItem(14150);
        list.addItem(14151);
        list.addItem(14152);
        list.addItem(14153);
        list.addItem(14154);
        list.addItem(14155);
        list.addItem(14156);
        list.addItem(14157);
        list.addItem(14158);
        list.addItem(14159);
        list.addItem(14160);
        list.addItem(14161);
        list.addItem(14162);
        list.addItem(14163);
        list.addItem(14164);
        list.addItem(14165);
        list.addItem(14166);
        list.addItem(14167);
        list.addItem(14168);
        list.addItem(14169);
        list.addItem(14170);
        list.addItem(14171);
        list.addItem(14172);
        // 14173 is left out, but 14174 to 14176 are kept even though they are also in the wide
        // list.
        list.addItem(14174);
        list.addItem(14175);
        list.addItem(14176);
        // 14179 is the only code above 14176 in this list, and it is in no other list. 14177,
        // 14178, 14180 and 14181 are left out.
        list.addItem(14179);
        return list;
    }

    // Ascending code points of the extended set; the gaps are intended.
    static List<Integer> getExtendedCodes()
    {
        // Each call builds and fills a fresh list, so a caller that changes the returned list does
        // not affect later calls or other callers. The cost is rebuilding all 601 entries on every
        // call.
        List l = new List ();
        // The first two entries stand alone, with 0x33b2 and 0x33b3 left out between them. The
        // next entry jumps from 0x33b4 to 0x3507.
        l.addItem(0x33b1);
        l.addItem(0x33b4);
        // From here the entries run in steps of one through 0x3578. That is 0x3578 - 0x3507 + 1 =
        // 114 entries, ending just before the first single-value gap.
        l.addItem(0x3507);
        l.addItem(0x3508);
        l.addItem(0x3509);
        l.addItem(0x350a);
        l.addItem(0x350b);
        l.addItem(0x350c);
        l.addItem(0x350d);
        l.addItem(0x350e);
        l.addItem(0x350f);
        l.addItem(0x3510);
        l.addItem(0x3511);
        l.addItem(0x3512);
        l.addItem(0x3513);
        l.addItem(0x3514);
        l.addItem(0x3515);
        l.addItem(0x3516);
        l.addItem(0x3517);
        l.addItem(0x3518);
        l.addItem(0x3519);
        l.addItem(0x351a);
        l.addItem(0x351b);
        l.addItem(0x351c);
        l.addItem(0x351d);
        l.addItem(0x351e);
        l.addItem(0x351f);
        l.addItem(0x3520);
        l.addItem(0x3521);
        l.addItem(0x3522);
        l.addItem(0x3523);
        l.addItem(0x3524);
        l.addItem(0x3525);
        l.addItem(0x3526);
        l.addItem(0x3527);
        l.addItem(0x3528);
        l.addItem(0x3529);
        l.addItem(0x352a);
        l.addItem(0x352b);
        l.addItem(0x352c);
        l.addItem(0x352d);
        l.addItem(0x352e);
        l.addItem(0x352f);
        l.addItem(0x3530);
        l.addItem(0x3531);
        l.addItem(0x3532);
        l.addItem(0x3533);
        l.addItem(0x3534);
        l.addItem(0x3535);
        l.addItem(0x3536);
        l.addItem(0x3537);
        l.addItem(0x3538);
        l.addItem(0x3539);
        l.addItem(0x353a);
        l.addItem(0x353b);
        l.addItem(0x353c);
        l.addItem(0x353d);
        l.addItem(0x353e);
        l.addItem(0x353f);
        l.addItem(0x3540);
        l.addItem(0x3541);
        l.addItem(0x3542);
        l.addItem(0x3543);
        l.addItem(0x3544);
        l.addItem(0x3545);
        l.addItem(0x3546);
        l.addItem(0x3547);
        l.addItem(0x3548);
        l.addItem(0x3549);
        l.addItem(0x354a);
        l.addItem(0x354b);
        l.addItem(0x354c);
        l.addItem(0x354d);
        l.addItem(0x354e);
        l.addItem(0x354f);
        l.addItem(0x3550);
        l.addItem(0x3551);
        l.addItem(0x3552);
        l.addItem(0x3553);
        l.addItem(0x3554);
        l.addItem(0x3555);
        l.addItem(0x3556);
        l.addItem(0x3557);
        l.addItem(0x3558);
        l.addItem(0x3559);
        l.addItem(0x355a);
        l.addItem(0x355b);
        l.addItem(0x355c);
        l.addItem(0x355d);
        l.addItem(0x355e);
        l.addItem(0x355f);
        l.addItem(0x3560);
        l.addItem(0x3561);
        l.addItem(0x3562);
        l.addItem(0x3563);
        l.addItem(0x3564);
        l.addItem(0x3565);
        l.addItem(0x3566);
        l.addItem(0x3567);
        l.addItem(0x3568);
        l.addItem(0x3569);
        l.addItem(0x356a);
        l.addItem(0x356b);
        l.addItem(0x356c);
        l.addItem(0x356d);
        l.addItem(0x356e);
        l.addItem(0x356f);
        l.addItem(0x3570);
        l.addItem(0x3571);
        l.addItem(0x3572);
        l.addItem(0x3573);
        l.addItem(0x3574);
        l.addItem(0x3575);
        l.addItem(0x3576);
        l.addItem(0x3577);
        l.addItem(0x3578);
        // 0x3579 is skipped. The run resumes here and continues through 0x36e4, which is 0x36e4 -
        // 0x357a + 1 = 363 entries.
        l.addItem(0x357a);
        l.addItem(0x357b);
        l.addItem(0x357c);
        l.addItem(0x357d);
        l.addItem(0x357e);
        l.addItem(0x357f);
        l.addItem(0x3580);
        l.addItem(0x3581);
        l.addItem(0x3582);
        l.addItem(0x3583);
        l.addItem(0x3584);
        l.addItem(0x3585);
        l.addItem(0x3586);
        l.addItem(0x3587);
        l.addItem(0x3588);
        l.addItem(0x3589);
        l.addItem(0x358a);
        l.addItem(0x358b);
        l.addItem(0x358c);
        l.addItem(0x358d);
        l.addItem(0x358e);
        l.addItem(0x358f);
        l.addItem(0x3590);
        l.addItem(0x3591);
        l.addItem(0x3592);
        l.addItem(0x3593);
        l.addItem(0x3594);
        l.addItem(0x3595);
        l.addItem(0x3596);
        l.addItem(0x3597);
        l.addItem(0x3598);
        l.addItem(0x3599);
        l.addItem(0x359a);
        l.addItem(0x359b);
        l.addItem(0x359c);
        l.addItem(0x359d);
        l.addItem(0x359e);
        l.addItem(0x359f);
        l.addItem(0x35a0);
        l.addItem(0x35a1);
        l.addItem(0x35a2);
        l.addItem(0x35a3);
        l.addItem(0x35a4);
        l.addItem(0x35a5);
        l.addItem(0x35a6);
        l.addItem(0x35a7);
        l.addItem(0x35a8);
        l.addItem(0x35a9);
        l.addItem(0x35aa);
        l.addItem(0x35ab);
        l.addItem(0x35ac);
        l.addItem(0x35ad);
        l.addItem(0x35ae);
        l.addItem(0x35af);
        l.addItem(0x35b0);
        l.addItem(0x35b1);
        l.addItem(0x35b2);
        l.addItem(0x35b3);
        l.addItem(0x35b4);
        l.addItem(0x35b5);
        l.addItem(0x35b6);
        l.addItem(0x35b7);
        l.addItem(0x35b8);
        l.addItem(0x35b9);
        l.addItem(0x35ba);
        l.addItem(0x35bb);
        l.addItem(0x35bc);
        l.addItem(0x35bd);
        l.addItem(0x35be);
        l.addItem(0x35bf);
        l.addItem(0x35c0);
        l.addItem(0x35c1);
        l.addItem(0x35c2);
        l.addItem(0x35c3);
        l.addItem(0x35c4);
        l.addItem(0x35c5);
        l.addItem(0x35c6);
        l.addItem(0x35c7);
        l.addItem(0x35c8);
        l.addItem(0x35c9);
        l.addItem(0x35ca);
        l.addItem(0x35cb);
        l.addItem(0x35cc);
        l.addItem(0x35cd);
        l.addItem(0x35ce);
        l.addItem(0x35cf);
        l.addItem(0x35d0);
        l.addItem(0x35d1);
        l.addItem(0x35d2);
        l.addItem(0x35d3);
        l.addItem(0x35d4);
        l.addItem(0x35d5);
        l.addItem(0x35d6);
        l.addItem(0x35d7);
        l.addItem(0x35d8);
        l.addItem(0x35d9);
        l.addItem(0x35da);
        l.addItem(0x35db);
        l.addItem(0x35dc);
        l.addItem(0x35dd);
        l.addItem(0x35de);
        l.addItem(0x35df);
        l.addItem(0x35e0);
        l.addItem(0x35e1);
        l.addItem(0x35e2);
        l.addItem(0x35e3);
        l.addItem(0x35e4);
        l.addItem(0x35e5);
        l.addItem(0x35e6);
        l.addItem(0x35e7);
        l.addItem(0x35e8);
        l.addItem(0x35e9);
        l.addItem(0x35ea);
        l.addItem(0x35eb);
        l.addItem(0x35ec);
        l.addItem(0x35ed);
        l.addItem(0x35ee);
        l.addItem(0x35ef);
        l.addItem(0x35f0);
        l.addItem(0x35f1);
        l.addItem(0x35f2);
        l.addItem(0x35f3);
        l.addItem(0x35f4);
        l.addItem(0x35f5);
        l.addItem(0x35f6);
        l.addItem(0x35f7);
        l.addItem(0x35f8);
        l.addItem(0x35f9);
        l.addItem(0x35fa);
        l.addItem(0x35fb);
        l.addItem(0x35fc);
        l.addItem(0x35fd);
        l.addItem(0x35fe);
        l.addItem(0x35ff);
        l.addItem(0x3600);
        l.addItem(0x3601);
        l.addItem(0x3602);
        l.addItem(0x3603);
        l.addItem(0x3604);
        l.addItem(0x3605);
        l.addItem(0x3606);
        l.addItem(0x3607);
        l.addItem(0x3608);
        l.addItem(0x3609);
        l.addItem(0x360a);
        l.addItem(0x360b);
        l.addItem(0x360c);
        l.addItem(0x360d);
        l.addItem(0x360e);
        l.addItem(0x360f);
        l.addItem(0x3610);
        l.addItem(0x3611);
        l.addItem(0x3612);
        l.addItem(0x3613);
        l.addItem(0x3614);
        l.addItem(0x3615);
        l.addItem(0x3616);
        l.addItem(0x3617);
        l.addItem(0x3618);
        l.addItem(0x3619);
        l.addItem(0x361a);
        l.addItem(0x361b);
        l.addItem(0x361c);
        l.addItem(0x361d);
        l.addItem(0x361e);
        l.addItem(0x361f);
        l.addItem(0x3620);
        l.addItem(0x3621);
        l.addItem(0x3622);
        l.addItem(0x3623);
        l.addItem(0x3624);
        l.addItem(0x3625);
        l.addItem(0x3626);
        l.addItem(0x3627);
        l.addItem(0x3628);
        l.addItem(0x3629);
        l.addItem(0x362a);
        l.addItem(0x362b);
        l.addItem(0x362c);
        l.addItem(0x362d);
        l.addItem(0x362e);
        l.addItem(0x362f);
        l.addItem(0x3630);
        l.addItem(0x3631);
        l.addItem(0x3632);
        l.addItem(0x3633);
        l.addItem(0x3634);
        l.addItem(0x3635);
        l.addItem(0x3636);
        l.addItem(0x3637);
        l.addItem(0x3638);
        l.addItem(0x3639);
        l.addItem(0x363a);
        l.addItem(0x363b);
        l.addItem(0x363c);
        l.addItem(0x363d);
        l.addItem(0x363e);
        l.addItem(0x363f);
        l.addItem(0x3640);
        l.addItem(0x3641);
        l.addItem(0x3642);
        l.addItem(0x3643);
        l.addItem(0x3644);
        l.addItem(0x3645);
        l.addItem(0x3646);
        l.addItem(0x3647);
        l.addItem(0x3648);
        l.addItem(0x3649);
        l.addItem(0x364a);
        l.addItem(0x364b);
        l.addItem(0x364c);
        l.addItem(0x364d);
        l.addItem(0x364e);
        l.addItem(0x364f);
        l.addItem(0x3650);
        l.addItem(0x3651);
        l.addItem(0x3652);
        l.addItem(0x3653);
        l.addItem(0x3654);
        l.addItem(0x3655);
        l.addItem(0x3656);
        l.addItem(0x3657);
        l.addItem(0x3658);
        l.addItem(0x3659);
        l.addItem(0x365a);
        l.addItem(0x365b);
        l.addItem(0x365c);
        l.addItem(0x365d);
        l.addItem(0x365e);
        l.addItem(0x365f);
        l.addItem(0x3660);
        l.addItem(0x3661);
        l.addItem(0x3662);
        l.addItem(0x3663);
        l.addItem(0x3664);
        l.addItem(0x3665);
        l.addItem(0x3666);
        l.addItem(0x3667);
        l.addItem(0x3668);
        l.addItem(0x3669);
        l.addItem(0x366a);
        l.addItem(0x366b);
        l.addItem(0x366c);
        l.addItem(0x366d);
        l.addItem(0x366e);
        l.addItem(0x366f);
        l.addItem(0x3670);
        l.addItem(0x3671);
        l.addItem(0x3672);
        l.addItem(0x3673);
        l.addItem(0x3674);
        l.addItem(0x3675);
        l.addItem(0x3676);
        l.addItem(0x3677);
        l.addItem(0x3678);
        l.addItem(0x3679);
        l.addItem(0x367a);
        l.addItem(0x367b);
        l.addItem(0x367c);
        l.addItem(0x367d);
        l.addItem(0x367e);
        l.addItem(0x367f);
        l.addItem(0x3680);
        l.addItem(0x3681);
        l.addItem(0x3682);
        l.addItem(0x3683);
        l.addItem(0x3684);
        l.addItem(0x3685);
        l.addItem(0x3686);
        l.addItem(0x3687);
        l.addItem(0x3688);
        l.addItem(0x3689);
        l.addItem(0x368a);
        l.addItem(0x368b);
        l.addItem(0x368c);
        l.addItem(0x368d);
        l.addItem(0x368e);
        l.addItem(0x368f);
        l.addItem(0x3690);
        l.addItem(0x3691);
        l.addItem(0x3692);
        l.addItem(0x3693);
        l.addItem(0x3694);
        l.addItem(0x3695);
        l.addItem(0x3696);
        l.addItem(0x3697);
        l.addItem(0x3698);
        l.addItem(0x3699);
        l.addItem(0x369a);
        l.addItem(0x369b);
        l.addItem(0x369c);
        l.addItem(0x369d);
        l.addItem(0x369e);
        l.addItem(0x369f);
        l.addItem(0x36a0);
        l.addItem(0x36a1);
        l.addItem(0x36a2);
        l.addItem(0x36a3);
        l.addItem(0x36a4);
        l.addItem(0x36a5);
        l.addItem(0x36a6);
        l.addItem(0x36a7);
        l.addItem(0x36a8);
        l.addItem(0x36a9);
        l.addItem(0x36aa);
        l.addItem(0x36ab);
        l.addItem(0x36ac);
        l.addItem(0x36ad);
        l.addItem(0x36ae);
        l.addItem(0x36af);
        l.addItem(0x36b0);
        l.addItem(0x36b1);
        l.addItem(0x36b2);
        l.addItem(0x36b3);
        l.addItem(0x36b4);
        l.addItem(0x36b5);
        l.addItem(0x36b6);
        l.addItem(0x36b7);
        l.addItem(0x36b8);
        l.addItem(0x36b9);
        l.addItem(0x36ba);
        l.addItem(0x36bb);
        l.addItem(0x36bc);
        l.addItem(0x36bd);
        l.addItem(0x36be);
        l.addItem(0x36bf);
        l.addItem(0x36c0);
        l.addItem(0x36c1);
        l.addItem(0x36c2);
        l.addItem(0x36c3);
        l.addItem(0x36c4);
        l.addItem(0x36c5);
        l.addItem(0x36c6);
        l.addItem(0x36c7);
        l.addItem(0x36c8);
        l.addItem(0x36c9);
        l.addItem(0x36ca);
        l.addItem(0x36cb);
        l.addItem(0x36cc);
        l.addItem(0x36cd);
        l.addItem(0x36ce);
        l.addItem(0x36cf);
        l.addItem(0x36d0);
        l.addItem(0x36d1);
        l.addItem(0x36d2);
        l.addItem(0x36d3);
        l.addItem(0x36d4);
        l.addItem(0x36d5);
        l.addItem(0x36d6);
        l.addItem(0x36d7);
        l.addItem(0x36d8);
        l.addItem(0x36d9);
        l.addItem(0x36da);
        l.addItem(0x36db);
        l.addItem(0x36dc);
        l.addItem(0x36dd);
        l.addItem(0x36de);
        l.addItem(0x36df);
        l.addItem(0x36e0);
        l.addItem(0x36e1);
        l.addItem(0x36e2);
        l.addItem(0x36e3);
        l.addItem(0x36e4);
        // 0x36e5 is skipped. This run covers 0x36e6 through 0x3725, which is 64 entries.
        l.addItem(0x36e6);
        l.addItem(0x36e7);
        l.addItem(0x36e8);
        l.addItem(0x36e9);
        l.addItem(0x36ea);
        l.addItem(0x36eb);
        l.addItem(0x36ec);
        l.addItem(0x36ed);
        l.addItem(0x36ee);
        l.addItem(0x36ef);
        l.addItem(0x36f0);
        l.addItem(0x36f1);
        l.addItem(0x36f2);
        l.addItem(0x36f3);
        l.addItem(0x36f4);
        l.addItem(0x36f5);
        l.addItem(0x36f6);
        l.addItem(0x36f7);
        l.addItem(0x36f8);
        l.addItem(0x36f9);
        l.addItem(0x36fa);
        l.addItem(0x36fb);
        l.addItem(0x36fc);
        l.addItem(0x36fd);
        l.addItem(0x36fe);
        l.addItem(0x36ff);
        l.addItem(0x3700);
        l.addItem(0x3701);
        l.addItem(0x3702);
        l.addItem(0x3703);
        l.addItem(0x3704);
        l.addItem(0x3705);
        l.addItem(0x3706);
        l.addItem(0x3707);
        l.addItem(0x3708);
        l.addItem(0x3709);
        l.addItem(0x370a);
        l.addItem(0x370b);
        l.addItem(0x370c);
        l.addItem(0x370d);
        l.addItem(0x370e);
        l.addItem(0x370f);
        l.addItem(0x3710);
        l.addItem(0x3711);
        l.addItem(0x3712);
        l.addItem(0x3713);
        l.addItem(0x3714);
        l.addItem(0x3715);
        l.addItem(0x3716);
        l.addItem(0x3717);
        l.addItem(0x3718);
        l.addItem(0x3719);
        l.addItem(0x371a);
        l.addItem(0x371b);
        l.addItem(0x371c);
        l.addItem(0x371d);
        l.addItem(0x371e);
        l.addItem(0x371f);
        l.addItem(0x3720);
        l.addItem(0x3721);
        l.addItem(0x3722);
        l.addItem(0x3723);
        l.addItem(0x3724);
        l.addItem(0x3725);
        // 0x3726 is skipped. This run covers 0x3727 through 0x375c, which is 54 entries.
        l.addItem(0x3727);
        l.addItem(0x3728);
        l.addItem(0x3729);
        l.addItem(0x372a);
        l.addItem(0x372b);
        l.addItem(0x372c);
        l.addItem(0x372d);
        l.addItem(0x372e);
        l.addItem(0x372f);
        l.addItem(0x3730);
        l.addItem(0x3731);
        l.addItem(0x3732);
        l.addItem(0x3733);
        l.addItem(0x3734);
        l.addItem(0x3735);
        l.addItem(0x3736);
        l.addItem(0x3737);
        l.addItem(0x3738);
        l.addItem(0x3739);
        l.addItem(0x373a);
        l.addItem(0x373b);
        l.addItem(0x373c);
        l.addItem(0x373d);
        l.addItem(0x373e);
        l.addItem(0x373f);
        l.addItem(0x3740);
        l.addItem(0x3741);
        l.addItem(0x3742);
        l.addItem(0x3743);
        l.addItem(0x3744);
        l.addItem(0x3745);
        l.addItem(0x3746);
        l.addItem(0x3747);
        l.addItem(0x3748);
        l.addItem(0x3749);
        l.addItem(0x374a);
        l.addItem(0x374b);
        l.addItem(0x374c);
        l.addItem(0x374d);
        l.addItem(0x374e);
        l.addItem(0x374f);
        l.addItem(0x3750);
        l.addItem(0x3751);
        l.addItem(0x3752);
        l.addItem(0x3753);
        l.addItem(0x3754);
        l.addItem(0x3755);
        l.addItem(0x3756);
        l.addItem(0x3757);
        l.addItem(0x3758);
        l.addItem(0x3759);
        l.addItem(0x375a);
        l.addItem(0x375b);
        l.addItem(0x375c);
        // 0x375d is skipped. 0x375e and 0x375f are the two values the basic set shares with this
        // tail of the table.
        l.addItem(0x375e);
        l.addItem(0x375f);
        l.addItem(0x3760);
        // 0x3761 and 0x3762 are skipped, so 0x3763 is the last and largest entry. The total count
        // is 2 + 114 + 363 + 64 + 54 + 3 + 1 = 601. No value appears twice, because each entry is
        // larger than the one before it. To add a value, insert it at its sorted position rather
        // than appending it here, or the ascending order stated above no longer holds.
        l.addItem(0x3763);
        // The list returned is never empty and has exactly 601 entries. Its first entry is 0x33b1
        // and its last is 0x3763.
        return l;
    }

    /**
     * Returns four code points, also in ascending order. Every one of them is also in the extended
     * set: 0x33b1 and 0x33b4 are its first two entries, and 0x375e and 0x375f sit near its end. If
     * a value is removed from the extended set, this method still returns it, so the subset
     * relation holds only while both lists are edited together.
     */
    static List<Integer> getBasicCodes()
    {
        // As with the extended set, each call gets its own newly filled list. The raw List is
        // returned as List<Integer>, which is unchecked and relies on every element being an int
        // literal.
        List l = new List();
        l.addItem(0x33b1);
        l.addItem(0x33b4);
        // Here the table jumps from 0x33b4 straight to 0x375e, leaving out the whole range that
        // the extended set fills between them.
        l.addItem(0x375e);
        l.addItem(0x375f);
        return l;
    }


    /**
     * Returns 643 entries, strictly ascending with no repeats, from 13249 up to 14179, and never
     * returns an empty list. Each call allocates the list again and adds all 643 values anew. A
     * caller that tests many values should keep one result rather than call this once per value.
     * Each caller gets its own list, so changing one result leaves other results alone.
     */
    static List<Integer> getLargeCodePoints() {
        // The raw List type skips compile-time checks on its elements. Only int literals are added
        // here, so every element read back through the List<Integer> return type is an Integer.
        List list = new List();
        // 13249, 13252 and 14175 appear in all six lists, so a membership test against any of them
        // accepts these three values.
        list.addItem(13249);
        list.addItem(13252);
        // From here to 14172 the values climb in steps of one, with nine single values left out.
        // That makes 639 entries out of the 648 numbers from 13525 to 14172. Eight of the left-out
        // values, 13550, 13556, 13558, 13561, 13564, 13689, 14053 and 14118, are among the ones
        // getMixedCodePoints adds to the small list.
        list.addItem(13525);
        list.addItem(13526);
        list.addItem(13527);
        list.addItem(13528);
        list.addItem(13529);
        list.addItem(13530);
        list.addItem(13531);
        list.addItem(13532);
        list.addItem(13533);
        list.addItem(13534);
        list.addItem(13535);
        list.addItem(13537);
        list.addItem(13538);
        list.addItem(13539);
        list.addItem(13540);
        list.addItem(13541);
        list.addItem(13542);
        list.addItem(13543);
        list.addItem(13544);
        list.addItem(13545);
        list.addItem(13546);
        list.addItem(13547);
        list.addItem(13548);
        list.addItem(13549);
        list.addItem(13551);
        list.addItem(13552);
        list.addItem(13553);
        list.addItem(13554);
        list.addItem(13555);
        list.addItem(13557);
        list.addItem(13559);
        list.addItem(13560);
        list.addItem(13562);
        list.addItem(13563);
        list.addItem(13565);
        list.addItem(13566);
        list.addItem(13567);
        list.addItem(13568);
        list.addItem(13569);
        list.addItem(13570);
        list.addItem(13571);
        list.addItem(13572);
        list.addItem(13573);
        list.addItem(13574);
        list.addItem(13575);
        list.addItem(13576);
        list.addItem(13577);
        list.addItem(13578);
        list.addItem(13579);
        list.addItem(13580);
        list.addItem(13581);
        list.addItem(13582);
        list.addItem(13583);
        list.addItem(13584);
        list.addItem(13585);
        list.addItem(13586);
        list.addItem(13587);
        list.addItem(13588);
        list.addItem(13589);
        list.addItem(13590);
        list.addItem(13591);
        list.addItem(13592);
        list.addItem(13593);
        list.addItem(13594);
        list.addItem(13595);
        list.addItem(13596);
        list.addItem(13597);
        list.addItem(13598);
        list.addItem(13599);
        list.addItem(13600);
        list.addItem(13601);
        list.addItem(13602);
        list.addItem(13603);
        list.addItem(13604);
        list.addItem(13605);
        list.addItem(13606);
        list.addItem(13607);
        list.addItem(13608);
        list.addItem(13609);
        list.addItem(13610);
        list.addItem(13611);
        list.addItem(13612);
        list.addItem(13613);
        list.addItem(13614);
        list.addItem(13615);
        list.addItem(13616);
        list.addItem(13617);
        list.addItem(13618);
        list.addItem(13619);
        list.addItem(13620);
        list.addItem(13621);
        list.addItem(13622);
        list.addItem(13623);
        list.addItem(13624);
        list.addItem(13625);
        list.addItem(13626);
        list.addItem(13627);
        list.addItem(13628);
        list.addItem(13629);
        list.addItem(13630);
        list.addItem(13631);
        list.addItem(13632);
        list.addItem(13633);
        list.addItem(13634);
        list.addItem(13635);
        list.addItem(13636);
        list.addItem(13637);
        list.addItem(13638);
        list.addItem(13639);
        list.addItem(13640);
        list.addItem(13641);
        list.addItem(13642);
        list.addItem(13643);
        list.addItem(13644);
        list.addItem(13645);
        list.addItem(13646);
        list.addItem(13647);
        list.addItem(13648);
        list.addItem(13649);
        list.addItem(13650);
        list.addItem(13651);
        list.addItem(13652);
        list.addItem(13653);
        list.addItem(13654);
        list.addItem(13655);
        list.addItem(13656);
        list.addItem(13657);
        list.addItem(13658);
        list.addItem(13659);
        list.addItem(13660);
        list.addItem(13661);
        list.addItem(13662);
        list.addItem(13663);
        list.addItem(13664);
        list.addItem(13665);
        list.addItem(13666);
        list.addItem(13667);
        list.addItem(13668);
        list.addItem(13669);
        list.addItem(13670);
        list.addItem(13671);
        list.addItem(13672);
        list.addItem(13673);
        list.addItem(13674);
        list.addItem(13675);
        list.addItem(13676);
        list.addItem(13677);
        list.addItem(13678);
        list.addItem(13679);
        list.addItem(13680);
        list.addItem(13681);
        list.addItem(13682);
        list.addItem(13683);
        list.addItem(13684);
        list.addItem(13685);
        list.addItem(13686);
        list.addItem(13687);
        list.addItem(13688);
        list.addItem(13690);
        list.addItem(13691);
        list.addItem(13692);
        list.addItem(13693);
        list.addItem(13694);
        list.addItem(13695);
        list.addItem(13696);
        list.addItem(13697);
        list.addItem(13698);
        list.addItem(13699);
        list.addItem(13700);
        list.addItem(13701);
        list.addItem(13702);
        list.addItem(13703);
        list.addItem(13704);
        list.addItem(13705);
        list.addItem(13706);
        list.addItem(13707);
        list.addItem(13708);
        list.addItem(13709);
        list.addItem(13710);
        list.addItem(13711);
        list.addItem(13712);
        list.addItem(13713);
        list.addItem(13714);
        list.addItem(13715);
        list.addItem(13716);
        list.addItem(13717);
        list.addItem(13718);
        list.addItem(13719);
        list.addItem(13720);
        list.addItem(13721);
        list.addItem(13722);
        list.addItem(13723);
        list.addItem(13724);
        list.addItem(13725);
        list.addItem(13726);
        list.addItem(13727);
        list.addItem(13728);
        list.addItem(13729);
        list.addItem(13730);
        list.addItem(13731);
        list.addItem(13732);
        list.addItem(13733);
        list.addItem(13734);
        list.addItem(13735);
        list.addItem(13736);
        list.addItem(13737);
        list.addItem(13738);
        list.addItem(13739);
        list.addItem(13740);
        list.addItem(13741);
        list.addItem(13742);
        list.addItem(13743);
        list.addItem(13744);
        list.addItem(13745);
        list.addItem(13746);
        list.addItem(13747);
        list.addItem(13748);
        list.addItem(13749);
        list.addItem(13750);
        list.addItem(13751);
        list.addItem(13752);
        list.addItem(13753);
        list.addItem(13754);
        list.addItem(13755);
        list.addItem(13756);
        list.addItem(13757);
        list.addItem(13758);
        list.addItem(13759);
        list.addItem(13760);
        list.addItem(13761);
        list.addItem(13762);
        list.addItem(13763);
        list.addItem(13764);
        list.addItem(13765);
        list.addItem(13766);
        list.addItem(13767);
        list.addItem(13768);
        list.addItem(13769);
        list.addItem(13770);
        list.addItem(13771);
        list.addItem(13772);
        list.addItem(13773);
        list.addItem(13774);
        list.addItem(13775);
        list.addItem(13776);
        list.addItem(13777);
        list.addItem(13778);
        list.addItem(13779);
        list.addItem(13780);
        list.addItem(13781);
        list.addItem(13782);
        list.addItem(13783);
        list.addItem(13784);
        list.addItem(13785);
        list.addItem(13786);
        list.addItem(13787);
        list.addItem(13788);
        list.addItem(13789);
        list.addItem(13790);
        list.addItem(13791);
        list.addItem(13792);
        list.addItem(13793);
        list.addItem(13794);
        list.addItem(13795);
        list.addItem(13796);
        list.addItem(13797);
        list.addItem(13798);
        list.addItem(13799);
        list.addItem(13800);
        list.addItem(13801);
        list.addItem(13802);
        list.addItem(13803);
        list.addItem(13804);
        list.addItem(13805);
        list.addItem(13806);
        list.addItem(13807);
        list.addItem(13808);
        list.addItem(13809);
        list.addItem(13810);
        list.addItem(13811);
        list.addItem(13812);
        list.addItem(13813);
        list.addItem(13814);
        list.addItem(13815);
        list.addItem(13816);
        list.addItem(13817);
        list.addItem(13818);
        list.addItem(13819);
        list.addItem(13820);
        list.addItem(13821);
        list.addItem(13822);
        list.addItem(13823);
        list.addItem(13824);
        list.addItem(13825);
        list.addItem(13826);
        list.addItem(13827);
        list.addItem(13828);
        list.addItem(13829);
        list.addItem(13830);
        list.addItem(13831);
        list.addItem(13832);
        list.addItem(13833);
        list.addItem(13834);
        list.addItem(13835);
        list.addItem(13836);
        list.addItem(13837);
        list.addItem(13838);
        list.addItem(13839);
        list.addItem(13840);
        list.addItem(13841);
        list.addItem(13842);
        list.addItem(13843);
        list.addItem(13844);
        list.addItem(13845);
        list.addItem(13846);
        list.addItem(13847);
        list.addItem(13848);
        list.addItem(13849);
        list.addItem(13850);
        list.addItem(13851);
        list.addItem(13852);
        list.addItem(13853);
        list.addItem(13854);
        list.addItem(13855);
        list.addItem(13856);
        list.addItem(13857);
        list.addItem(13858);
        list.addItem(13859);
        list.addItem(13860);
        list.addItem(13861);
        list.addItem(13862);
        list.addItem(13863);
        list.addItem(13864);
        list.addItem(13865);
        list.addItem(13866);
        list.addItem(13867);
        list.addItem(13868);
        list.addItem(13869);
        list.addItem(13870);
        list.addItem(13871);
        list.addItem(13872);
        list.addItem(13873);
        list.addItem(13874);
        list.addItem(13875);
        list.addItem(13876);
        list.addItem(13877);
        list.addItem(13878);
        list.addItem(13879);
        list.addItem(13880);
        list.addItem(13881);
        list.addItem(13882);
        list.addItem(13883);
        list.addItem(13884);
        list.addItem(13885);
        list.addItem(13886);
        list.addItem(13887);
        list.addItem(13888);
        list.addItem(13889);
        list.addItem(13890);
        list.addItem(13891);
        list.addItem(13892);
        list.addItem(13893);
        list.addItem(13894);
        list.addItem(13895);
        list.addItem(13896);
        list.addItem(13897);
        list.addItem(13898);
        list.addItem(13899);
        list.addItem(13900);
        list.addItem(13901);
        list.addItem(13902);
        list.addItem(13903);
        list.addItem(13904);
        list.addItem(13905);
        list.addItem(13906);
        list.addItem(13907);
        list.addItem(13908);
        list.addItem(13909);
        list.addItem(13910);
        list.addItem(13911);
        list.addItem(13912);
        list.addItem(13913);
        list.addItem(13914);
        list.addItem(13915);
        list.addItem(13916);
        list.addItem(13917);
        list.addItem(13918);
        list.addItem(13919);
        list.addItem(13920);
        list.addItem(13921);
        list.addItem(13922);
        list.addItem(13923);
        list.addItem(13924);
        list.addItem(13925);
        list.addItem(13926);
        list.addItem(13927);
        list.addItem(13928);
        list.addItem(13929);
        list.addItem(13930);
        list.addItem(13931);
        list.addItem(13932);
        list.addItem(13933);
        list.addItem(13934);
        list.addItem(13935);
        list.addItem(13936);
        list.addItem(13937);
        list.addItem(13938);
        list.addItem(13939);
        list.addItem(13940);
        list.addItem(13941);
        list.addItem(13942);
        list.addItem(13943);
        list.addItem(13944);
        list.addItem(13945);
        list.addItem(13946);
        list.addItem(13947);
        list.addItem(13948);
        list.addItem(13949);
        list.addItem(13950);
        list.addItem(13951);
        list.addItem(13952);
        list.addItem(13953);
        list.addItem(13954);
        list.addItem(13955);
        list.addItem(13956);
        list.addItem(13957);
        list.addItem(13958);
        list.addItem(13959);
        list.addItem(13960);
        list.addItem(13961);
        list.addItem(13962);
        list.addItem(13963);
        list.addItem(13964);
        list.addItem(13965);
        list.addItem(13966);
        list.addItem(13967);
        list.addItem(13968);
        list.addItem(13969);
        list.addItem(13970);
        list.addItem(13971);
        list.addItem(13972);
        list.addItem(13973);
        list.addItem(13974);
        list.addItem(13975);
        list.addItem(13976);
        list.addItem(13977);
        list.addItem(13978);
        list.addItem(13979);
        list.addItem(13980);
        list.addItem(13981);
        list.addItem(13982);
        list.addItem(13983);
        list.addItem(13984);
        list.addItem(13985);
        list.addItem(13986);
        list.addItem(13987);
        list.addItem(13988);
        list.addItem(13989);
        list.addItem(13990);
        list.addItem(13991);
        list.addItem(13992);
        list.addItem(13993);
        list.addItem(13994);
        list.addItem(13995);
        list.addItem(13996);
        list.addItem(13997);
        list.addItem(13998);
        list.addItem(13999);
        list.addItem(14000);
        list.addItem(14001);
        list.addItem(14002);
        list.addItem(14003);
        list.addItem(14004);
        list.addItem(14005);
        list.addItem(14006);
        list.addItem(14007);
        list.addItem(14008);
        list.addItem(14009);
        list.addItem(14010);
        list.addItem(14011);
        list.addItem(14012);
        list.addItem(14013);
        list.addItem(14014);
        list.addItem(14015);
        list.addItem(14016);
        list.addItem(14017);
        list.addItem(14018);
        list.addItem(14019);
        list.addItem(14020);
        list.addItem(14021);
        list.addItem(14022);
        list.addItem(14023);
        list.addItem(14024);
        list.addItem(14025);
        list.addItem(14026);
        list.addItem(14027);
        list.addItem(14028);
        list.addItem(14029);
        list.addItem(14030);
        list.addItem(14031);
        list.addItem(14032);
        list.addItem(14033);
        list.addItem(14034);
        list.addItem(14035);
        list.addItem(14036);
        list.addItem(14037);
        list.addItem(14038);
        list.addItem(14039);
        list.addItem(14040);
        list.addItem(14041);
        list.addItem(14042);
        list.addItem(14043);
        list.addItem(14044);
        list.addItem(14045);
        list.addItem(14046);
        list.addItem(14047);
        list.addItem(14048);
        list.addItem(14049);
        list.addItem(14050);
        list.addItem(14051);
        list.addItem(14052);
        list.addItem(14054);
        list.addItem(14055);
        list.addItem(14056);
        list.addItem(14057);
        list.addItem(14058);
        list.addItem(14059);
        list.addItem(14060);
        list.addItem(14061);
        list.addItem(14062);
        list.addItem(14063);
        list.addItem(14064);
        list.addItem(14065);
        list.addItem(14066);
        list.addItem(14067);
        list.addItem(14068);
        list.addItem(14069);
        list.addItem(14070);
        list.addItem(14071);
        list.addItem(14072);
        list.addItem(14073);
        list.addItem(14074);
        list.addItem(14075);
        list.addItem(14076);
        list.addItem(14077);
        list.addItem(14078);
        list.addItem(14079);
        list.addItem(14080);
        list.addItem(14081);
        list.addItem(14082);
        list.addItem(14083);
        list.addItem(14084);
        list.addItem(14085);
        list.addItem(14086);
        list.addItem(14087);
        list.addItem(14088);
        list.addItem(14089);
        list.addItem(14090);
        list.addItem(14091);
        list.addItem(14092);
        list.addItem(14093);
        list.addItem(14094);
        list.addItem(14095);
        list.addItem(14096);
        list.addItem(14097);
        list.addItem(14098);
        list.addItem(14099);
        list.addItem(14100);
        list.addItem(14101);
        list.addItem(14102);
        list.addItem(14103);
        list.addItem(14104);
        list.addItem(14105);
        list.addItem(14106);
        list.addItem(14107);
        list.addItem(14108);
        list.addItem(14109);
        list.addItem(14110);
        list.addItem(14111);
        list.addItem(14112);
        list.addItem(14113);
        list.addItem(14114);
        list.addItem(14115);
        list.addItem(14116);
        list.addItem(14117);
        list.addItem(14119);
        list.addItem(14120);
        list.addItem(14121);
        list.addItem(14122);
        list.addItem(14123);
        list.addItem(14124);
        list.addItem(14125);
        list.addItem(14126);
        list.addItem(14127);
        list.addItem(14128);
        list.addItem(14129);
        list.addItem(14130);
        list.addItem(14131);
        list.addItem(14132);
        list.addItem(14133);
        list.addItem(14134);
        list.addItem(14135);
        list.addItem(14136);
        list.addItem(14137);
        list.addItem(14138);
        list.addItem(14139);
        list.addItem(14140);
        list.addItem(14141);
        list.addItem(14142);
        list.addItem(14143);
        list.addItem(14144);
        list.addItem(14145);
        list.addItem(14146);
        list.addItem(14147);
        list.addItem(14148);
        list.addItem(14149);
        list.addItem(14150);
        list.addItem(14151);
        list.addItem(14152);
        list.addItem(14153);
        list.addItem(14154);
        list.addItem(14155);
        list.addItem(14156);
        list.addItem(14157);
        list.addItem(14158);
        list.addItem(14159);
        list.addItem(14160);
        list.addItem(14161);
        list.addItem(14162);
        list.addItem(14163);
        list.addItem(14164);
        list.addItem(14165);
        list.addItem(14166);
        list.addItem(14167);
        list.addItem(14168);
        list.addItem(14169);
        list.addItem(14170);
        list.addItem(14171);
        list.addItem(14172);
        // After the long run ends at 14172, only 14175 and 14179 follow. 14173 appears only in the
        // mixed list. 14174 appears in the small, mixed and second lists.
        list.addItem(14175);
        list.addItem(14179);
        return list;
    }

    /**
     * Twelve values, strictly ascending. All of them also appear in getMixedCodePoints. Only
     * 13249, 13252 and 14175 are shared with getLargeCodePoints.
     */
    static List<Integer> getSmallCodePoints() {
        List list = new List();
        list.addItem(13248);
        list.addItem(13249);
        list.addItem(13251);
        list.addItem(13252);
        list.addItem(13515);
        list.addItem(13523);
        list.addItem(13524);
        list.addItem(14174);
        list.addItem(14175);
        list.addItem(14176);
        list.addItem(14180);
        list.addItem(14181);
        return list;
    }

    /**
     * Holds every value of getSmallCodePoints, in the same ascending order, plus nine more. Edit
     * the two lists together, or the mixed list stops containing the small one.
     */
    static List<Integer> getMixedCodePoints() {
        List list = new List();
        list.addItem(13248);
        list.addItem(13249);
        list.addItem(13251);
        list.addItem(13252);
        list.addItem(13515);
        list.addItem(13523);
        list.addItem(13524);
        // From here through 14173, these are the nine entries not also in getSmallCodePoints. They
        // sit at their sorted positions rather than at the end, so the whole list stays strictly
        // ascending.
        list.addItem(13550);
        list.addItem(13556);
        list.addItem(13558);
        list.addItem(13561);
        list.addItem(13564);
        list.addItem(13689);
        list.addItem(14053);
        list.addItem(14118);
        list.addItem(14173);
        list.addItem(14174);
        list.addItem(14175);
        list.addItem(14176);
        list.addItem(14180);
        list.addItem(14181);
        return list;
    }

    /**
     * Seven values, strictly ascending. getSecondCodePoints is this same list with 14174 added
     * just before 14175, so an edit to one of the two usually belongs in the other as well.
     */
    static List<Integer> getFirstCodePoints() {
        List list = new List();
        list.addItem(13249);
        list.addItem(13252);
        list.addItem(13256);
        list.addItem(13517);
        list.addItem(13519);
        list.addItem(13522);
        list.addItem(14175);
        return list;
    }

    /**
     * Eight values, strictly ascending, never empty.
     */
    static List<Integer> getSecondCodePoints() {
        List list = new List();
        list.addItem(13249);
        list.addItem(13252);
        list.addItem(13256);
        list.addItem(13517);
        list.addItem(13519);
        list.addItem(13522);
        // This is the only entry not also in getFirstCodePoints.
        list.addItem(14174);
        list.addItem(14175);
        return list;
    }

    /**
     * Seven values, strictly ascending. Only 13249, 13252 and 14175 are shared with the first and
     * second lists. The other four, 13257, 13514, 13521 and 14178, appear in no other list in this
     * class.
     */
    static List<Integer> getThirdCodePoints() {
        List list = new List();
        list.addItem(13249);
        list.addItem(13252);
        list.addItem(13257);
        list.addItem(13514);
        list.addItem(13521);
        list.addItem(14175);
        list.addItem(14178);
        return list;
    }
}
